/*
 * Renews the token through the repository and reports back to the activity. A success writes the
 * renewed data as JSON under userData and calls onAuthRenewed. An error counts a failure in the
 * caller's IntRef and then either retries or closes the activity.
 */
package app.vod

import android.content.SharedPreferences
import app.auth.AuthRepository
import br.cdn.tv.br.stbnative.presentation.VodActivity
import br.cdn.tv.br.stbnative.presentation.auth.renew.AuthRenewResponseDTO
import br.cdn.tv.br.stbnative.utils.Status
import com.google.gson.GsonBuilder
import kotlin.jvm.internal.Ref

class AuthRenewSaver(
    private val tokenRepository: AuthRepository,
    private val token: String?,
    private val activity: VodActivity,
    private val retryCounter: Ref.IntRef,
    private val prefsEditor: SharedPreferences.Editor
) {
    suspend fun renew() {
        val authRenewResponse = tokenRepository.renewToken(token!!)
        when (authRenewResponse.status) {
            Status.SUCCESS -> {
                // A success with null data saves nothing, but onAuthRenewed still runs.
                authRenewResponse.data?.let { data ->
                    val strUserData = GsonBuilder().create().toJson(data, AuthRenewResponseDTO::class.java)
                    prefsEditor.putString("userData", strUserData)
                    prefsEditor.apply()
                }
                activity.onAuthRenewed()
            }
            Status.ERROR -> {
                // The count lives in the caller's IntRef, so it persists across instances and is
                // never reset here.
                retryCounter.element++
                // Give up after the third failed renewal
                if (retryCounter.element >= 3) {
                    activity.finish()
                } else {
                    activity.onAuthRenewFailed()
                }
            }
        }
    }
}
