package br.cdn.tv.br.stbnative.data.remote

/** The catalogue's Retrofit service. */
interface VodApi
