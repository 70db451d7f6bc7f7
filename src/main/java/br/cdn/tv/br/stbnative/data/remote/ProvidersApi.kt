/*
 * Sends the search text as the q parameter to the providers endpoint and parses the reply into a
 * list of Provider. A new Config is built from the preferences on each call, so the current base
 * URL is used.
 */
package br.cdn.tv.br.stbnative.data.remote

import android.content.Context
import android.content.SharedPreferences
import br.cdn.tv.br.stbnative.data.model.Provider
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.fetch
import br.cdn.tv.br.stbnative.utils.parse
import okhttp3.OkHttpClient

class ProvidersApi(private val pref: SharedPreferences, private val context: Context, private val client: OkHttpClient) {
    /** The providers whose name matches the query. */
    suspend fun search(query: String): List<Provider> =
        client.fetch(Config(context, pref).url("providers").addQueryParameter("q", query).build()).parse()
}
