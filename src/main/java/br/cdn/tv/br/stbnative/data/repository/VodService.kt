/*
 * Loads the VOD catalogue's categories from vod and one title's metadata from vod/<name> through
 * the shared HTTP client. Each call wraps its result in ResourceSuccessError.
 */
package br.cdn.tv.br.stbnative.data.repository

import android.content.Context
import android.content.SharedPreferences
import br.cdn.tv.br.stbnative.data.remote.responses.VodMetadataResponse
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.ResourceSuccessError
import br.cdn.tv.br.stbnative.utils.fetch
import br.cdn.tv.br.stbnative.utils.httpClient
import br.cdn.tv.br.stbnative.utils.parse

class VodService(private val config: Config, private val pref: SharedPreferences, private val context: Context) {
    /** The VOD catalogue's categories. */
    suspend fun all(): ResourceSuccessError<List<Categories>> =
        ResourceSuccessError.of { httpClient.fetch(config.url("vod").build()).parse<List<Categories>>() }

    /**
     * The reply parses into VodMetadataResponse, whose nullable fields let a series and a film
     * share one shape.
     */
    suspend fun vodMetadata(name: String): ResourceSuccessError<VodMetadataResponse> =
        ResourceSuccessError.of { httpClient.fetch(config.url("vod", name).build()).parse<VodMetadataResponse>() }
}
