package holder

import lazyinit.LazyMarker
import lazyinit.LazyValue

/** NONE: computes once with no lock, for a value read on one thread only. */
class LazyHolder(val kind: Int) : LazyValue {
    var initializer: (() -> Any?)? = null
    var value: Any? = null

    override fun get(): Any? {
        if (value === LazyMarker.instance) {
            value = initializer!!()
            initializer = null
        }
        return value
    }
}
