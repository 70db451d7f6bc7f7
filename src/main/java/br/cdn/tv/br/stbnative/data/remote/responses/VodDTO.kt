package br.cdn.tv.br.stbnative.data.remote.responses

/** A VOD; commercial_charge is its price, "0" when free, null when it is not offered. */
data class VodDTO(
    val name: String,
    val portugueseTitle: String?,
    val episodeNumber: String?,
    val commercial_charge: String?,
)
