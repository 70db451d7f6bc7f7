package queue

/** A node of a singly linked chain: back is the next node, baseTask its value. */
class PostQueue(val kind: Int, val flag: Boolean) {
    var back: PostQueue? = null
    var baseTask: Any? = null

    /** Unlinks the first node after this one and returns its value; null when none is queued. */
    fun poll(): Any? {
        val next = back ?: return null
        back = next.back
        return next.baseTask
    }
}
