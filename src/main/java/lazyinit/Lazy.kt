package lazyinit

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/** A value computed once, on first get(), by the rule of its LazyThreadSafetyMode. */
interface LazyValue {
    fun get(): Any?
}

/** Stored as the value while it is not yet computed. */
object LazyMarker {
    val instance: Any = this
}

/** SYNCHRONIZED: the initializer runs once, under a lock. */
class SynchronizedLazy(private var initializer: (() -> Any?)?) : LazyValue {
    @Volatile private var value: Any? = LazyMarker.instance

    override fun get(): Any? {
        if (value !== LazyMarker.instance) return value
        return synchronized(this) {
            if (value === LazyMarker.instance) {
                value = initializer!!()
                initializer = null
            }
            value
        }
    }
}

/** PUBLICATION: racing threads may each run the initializer; the first value stored wins. */
class SafeLazy : LazyValue {
    @Volatile var initializer: (() -> Any?)? = null
    @Volatile var value: Any? = null

    override fun get(): Any? {
        if (value !== LazyMarker.instance) return value
        initializer?.let { init ->
            if (UPDATER.compareAndSet(this, LazyMarker.instance, init())) initializer = null
        }
        return value
    }

    companion object {
        private val UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafeLazy::class.java, Any::class.java, "value")
    }
}
