package br.cdn.tv.br.stbnative.utils

import android.content.Context
import android.content.SharedPreferences
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/** The app's settings, read from its preferences. */
class Config(val context: Context, private val pref: SharedPreferences) {
    operator fun get(property: PropertiesEnum): String = pref.getString(property.key, "")!!

    /** The server's URL with these path segments added. */
    fun url(vararg segments: String): HttpUrl.Builder =
        this[PropertiesEnum.BASE_URL].toHttpUrl().newBuilder().apply { segments.forEach { addPathSegment(it) } }
}
