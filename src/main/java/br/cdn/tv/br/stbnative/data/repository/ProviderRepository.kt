/*
 * Passes provider searches straight to ProvidersApi, with no caching.
 */
package br.cdn.tv.br.stbnative.data.repository

import br.cdn.tv.br.stbnative.data.remote.ProvidersApi

class ProviderRepository(private val api: ProvidersApi) {
    suspend fun search(query: String) = api.search(query)
}
