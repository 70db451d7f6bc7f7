package br.cdn.tv.br.stbnative.presentation.profile

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import br.cdn.tv.br.stbnative.data.database.DatabaseCleaner

class ProfileViewModel(private val pref: SharedPreferences, private val databaseCleaner: DatabaseCleaner) : ViewModel() {
    /** Ends the session: the signed-in user, the chosen provider and the local tables. */
    fun logout() {
        pref.edit().remove("userData").remove("provider").apply()
        databaseCleaner.clear()
    }
}
