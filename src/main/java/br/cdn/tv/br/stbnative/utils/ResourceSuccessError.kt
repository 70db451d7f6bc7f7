package br.cdn.tv.br.stbnative.utils

import kotlinx.coroutines.CancellationException

data class ResourceSuccessError<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        /** Runs the request: its value as SUCCESS, any failure but cancellation as ERROR. */
        suspend fun <T> of(request: suspend () -> T): ResourceSuccessError<T> = try {
            ResourceSuccessError(Status.SUCCESS, request(), null)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            ResourceSuccessError(Status.ERROR, null, e.message)
        }
    }
}
