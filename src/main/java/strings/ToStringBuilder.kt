package strings

import queue.PostQueue

/** Builds "Name{a, b}" from the values linked after its first node; head is the last node. */
class ToStringBuilder(private val name: String) {
    private val first = PostQueue(0, false)
    var head: Any = first

    override fun toString(): String {
        val values = generateSequence(first.back) { it.back }.map { it.baseTask }
        return values.joinToString(", ", "$name{", "}")
    }
}
