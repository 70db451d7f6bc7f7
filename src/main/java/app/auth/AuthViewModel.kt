/*
 * Holds the auth repository and a Context; pref must be assigned before any read.
 */
package app.auth

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModel

class AuthViewModel(val authRepository: AuthRepository, val context: Context) : ViewModel() {
    lateinit var pref: SharedPreferences
}
