/*
 * Sends the token in a small JSON object to the auth/renew endpoint through Retrofit's call
 * factory and the shared fetch/parse helpers, and wraps the outcome in ResourceSuccessError.
 */
package app.auth

import br.cdn.tv.br.stbnative.presentation.auth.renew.AuthRenewResponseDTO
import br.cdn.tv.br.stbnative.utils.ResourceSuccessError
import br.cdn.tv.br.stbnative.utils.fetch
import br.cdn.tv.br.stbnative.utils.gson
import br.cdn.tv.br.stbnative.utils.parse
import retrofit2.Retrofit

class AuthRepository(private val retrofit: Retrofit) {
    /** Trades the token for a new session; an unknown token is refused. */
    suspend fun renewToken(token: String): ResourceSuccessError<AuthRenewResponseDTO> = ResourceSuccessError.of {
        // The path resolves against a base URL that AppComponent.retrofit ends with a slash, so it
        // is appended rather than replacing the last segment.
        retrofit.callFactory().fetch(retrofit.baseUrl().resolve("auth/renew")!!, gson.toJson(mapOf("token" to token))).parse<AuthRenewResponseDTO>()
    }
}
