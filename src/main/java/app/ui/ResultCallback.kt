/*
 * Reports an operation's outcome: a result on success, a throwable on failure.
 */
package app.ui

interface ResultCallback {
    fun onSuccess(result: Any?)
    fun onFailure(throwable: Throwable?)
}
