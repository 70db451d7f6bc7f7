/*
 * Holds one category: its id, name, rating and favicon path.
 */
package br.cdn.tv.br.stbnative.presentation.channel.data

data class Categories(val id: Int, val name: String, val rating: Int, val favicon: String)
