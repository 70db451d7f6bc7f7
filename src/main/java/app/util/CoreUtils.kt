/*
 * Declares an abstract base whose subclasses supply offset, margin and alignment queries, plus
 * static helpers in its companion. The helpers build lazy-value holders for each thread-safety
 * mode. They ask a list of image header parsers for an orientation or type, rewinding the input so
 * every parser reads from the same point. The rest append values to an Appendable and create enum
 * entries, wrapped results and scopes.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import enums.EnumEntries
import holder.LazyHolder
import lazyinit.LazyMarker
import lazyinit.LazyValue
import lazyinit.SafeLazy
import lazyinit.SynchronizedLazy
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import registry.ScopeRegistry
import scope.Scope
import scope.ScopeFactory
import scope.ScopeKey
import serial.Decodable
import wrapping.WrappedResult
import java.io.InputStream
import java.nio.ByteBuffer

abstract class CoreUtils() {

    /**
     * Subclasses implement all of these queries. The companion helpers below need no instance and
     * call none of them.
     */
    abstract fun getStartOffset(): Int
    abstract fun getEndOffset(): Int
    abstract fun getMinOffset(): Int
    abstract fun getMaxOffset(): Int
    abstract fun getViewOffset(view: View): Int
    abstract fun getLayoutOffset(layout: CoordinatorLayout): Int
    abstract fun getMarginEnd(params: ViewGroup.MarginLayoutParams): Int
    abstract fun getMarginStart(params: ViewGroup.MarginLayoutParams): Int
    abstract fun setMargins(params: ViewGroup.MarginLayoutParams, start: Int, end: Int)
    abstract fun setMarginStart(params: ViewGroup.MarginLayoutParams, margin: Int)
    abstract fun getCurrentOffset(): Int
    abstract fun isOffsetApplied(view: View, offset: Float): Boolean
    abstract fun isViewAligned(view: View): Boolean
    abstract fun isInRange(value: Float, bound: Float): Boolean
    abstract fun isWithinThreshold(value: Float): Boolean
    abstract fun getScaleForIndex(index: Int): Float

    /**
     * The kind argument is discarded, so this behaves like the no-argument constructor.
     */
    constructor(kind: Int) : this()

    companion object {

        const val DEFAULT_VALUE = 0
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun createLazy(mode: LazyThreadSafetyMode, initializer: () -> Any?): LazyValue = when (mode) {
            LazyThreadSafetyMode.SYNCHRONIZED -> SynchronizedLazy(initializer)
            LazyThreadSafetyMode.PUBLICATION -> SafeLazy().also {
                it.initializer = initializer
                it.value = LazyMarker.instance
            }
            LazyThreadSafetyMode.NONE -> {
                LazyHolder(5).also {
                    it.initializer = initializer
                    it.value = LazyMarker.instance
                }
            }
        }

        @JvmStatic
        fun getOrientation(parsers: List<ImageHeaderParser>, `is`: InputStream?, byteArrayPool: ArrayPool): Int {
            if (`is` == null)
                return ImageHeaderParser.UNKNOWN_ORIENTATION

            // Streams without mark support are wrapped in a pooled buffered stream so that reset()
            // can rewind them.
            val toRestore = if (!`is`.markSupported()) {
                RecyclableBufferedInputStream(`is`, byteArrayPool)
            } else {
                `is`
            }

            // Up to 5 MiB may be read before the stream is reset
            toRestore.mark(5242880)
            for (e in parsers) {
                // The finally rewinds even when a parser throws, so each parser starts at the
                // mark, but the exception still ends the loop and reaches the caller. With parsers
                // [A, B], where A returns UNKNOWN_ORIENTATION and B returns 3, the result is 3.
                val orientation = try {
                    e.getOrientation(toRestore, byteArrayPool)
                } finally {
                    toRestore.reset()
                }
                // The first parser that returns a known orientation wins, so list order sets
                // precedence.
                if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                    return orientation
                }
            }
            return ImageHeaderParser.UNKNOWN_ORIENTATION
        }

        @JvmStatic
        fun getImageType(parsers: List<ImageHeaderParser>, `is`: InputStream?, byteArrayPool: ArrayPool): ImageType {
            if (`is` == null)
                return ImageType.UNKNOWN

            val toRestore = if (!`is`.markSupported()) {
                RecyclableBufferedInputStream(`is`, byteArrayPool)
            } else {
                `is`
            }

            // Up to 5 MiB may be read before the stream is reset
            toRestore.mark(5242880)
            // Uses the same mark, rewind and first-known-result rules as getOrientation, applied
            // to getType.
            for (e in parsers) {
                val type = try {
                    e.getType(toRestore)
                } finally {
                    toRestore.reset()
                }
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }

        @JvmStatic
        fun getImageTypeFromBuffer(parsers: List<ImageHeaderParser>, byteBuffer: ByteBuffer?): ImageType {
            if (byteBuffer == null)
                return ImageType.UNKNOWN

            for (e in parsers) {
                val type = try {
                    e.getType(byteBuffer)
                } finally {
                    // The buffer is rewound to position 0, not to its entry position. Only the
                    // first parser sees the caller's position, and the buffer is left at 0.
                    byteBuffer.position(0)
                }
                if (type != ImageType.UNKNOWN) {
                    return type
                }
            }
            return ImageType.UNKNOWN
        }

        @JvmStatic
        fun appendValue(appendable: Appendable, value: Any?, transform: ((Any?) -> CharSequence)?) {
            // A transform wins even for null. Without one, null goes through append(CharSequence),
            // which writes "null". A Char is appended as one character, and anything else goes
            // through toString(), so 42 becomes "42".
            if (transform != null) {
                appendable.append(transform(value))
            } else if (value == null || value is CharSequence) {
                appendable.append(value as? CharSequence)
            } else if (value is Char) {
                appendable.append(value)
            } else {
                appendable.append(value.toString())
            }
        }

        @JvmStatic
        fun createEnumEntries(entries: Array<Enum<*>>) = EnumEntries(entries)

        @JvmStatic
        fun wrapIfNeeded(result: Decodable): Decodable = if (result.getDescriptor().isNullable()) result else WrappedResult(result)

        @JvmStatic
        fun createSynchronizedLazy(initializer: () -> Any?): SynchronizedLazy = SynchronizedLazy(initializer)

        @JvmStatic
        fun findOrCreateScope(key: ScopeKey): Scope? = ScopeRegistry.scopes[key] ?: ScopeFactory.create(key)
    }
}
