package br.cdn.tv.br.stbnative.utils

/** A loaded value or an error; equal by value. */
sealed class Resource<out T> {
    abstract val data: T?

    data class Success<out T>(override val data: T) : Resource<T>()

    data class Error(val message: String, override val data: Nothing?) : Resource<Nothing>()
}
