package br.cdn.tv.br.stbnative.data.model

/** A category of a provider's line-up, with its channels, as the server sends it. */
data class CategoriesResponse(
    val id: Int,
    val name: String,
    val rating: String,
    val favicon: String,
    val channels: List<ChannelResponse>,
)

data class ChannelResponse(
    val aonly: Boolean,
    val categories: List<Int>,
    val guide: String,
    val hls: String,
    val dash: String,
    val id: String,
    val logo: String?,
    val name: String,
    val number: Int,
    val poster: String?,
    val rating: String,
)
