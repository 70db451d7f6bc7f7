/*
 * Holds one channel's fields: stream URLs, guide, logo, number, rating and category ids.
 */
package br.cdn.tv.br.stbnative.presentation.channel.data

data class ChannelData(
    val aonly: Boolean,
    val categories: List<Int>,
    val guide: String,
    val hls: String,
    val dash: String,
    val id: Int,
    val logo: String,
    val name: String,
    val number: Int,
    val poster: String,
    val rating: Int,
)
