package f2

/** Hands out one T on each get(). */
fun interface c_2<T> {
    fun get(): T
}
