/*
 * Receives one posted item, and a lambda can implement it directly.
 */
package posting

fun interface PostSink {
    fun dispatch(post: Any?)
}
