package br.cdn.tv.br.stbnative.utils

import G.MixedCallback
import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.IOException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/** The one HTTP client of the process. */
val httpClient = OkHttpClient()

val gson = Gson()

/** Sends the request and suspends on MixedCallback until it answers; cancelling cancels the call. */
suspend fun Call.Factory.await(request: Request): Response = suspendCancellableCoroutine { continuation ->
    val call = newCall(request)
    val callback = MixedCallback(1, call, continuation)
    continuation.invokeOnCancellation { callback(it) }
    call.enqueue(callback)
}

/** The body of a GET, or of a POST of the given JSON; an HTTP error status throws. */
suspend fun Call.Factory.fetch(url: HttpUrl, json: String? = null): String {
    val request = Request.Builder().url(url)
    json?.let { request.post(it.toRequestBody("application/json".toMediaType())) }
    return await(request.build()).use { response ->
        if (!response.isSuccessful) throw IOException("HTTP ${response.code} for $url")
        response.body!!.string()
    }
}

inline fun <reified T> String.parse(): T = gson.fromJson(this, object : TypeToken<T>() {}.type)

/** The Glide request manager that loads images for this context. */
fun getImage(url: String, context: Context): RequestManager = Glide.with(context)
