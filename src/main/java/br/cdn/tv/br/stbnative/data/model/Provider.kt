/*
 * A provider from the search, carrying only its name.
 */
package br.cdn.tv.br.stbnative.data.model

data class Provider(val name: String)
