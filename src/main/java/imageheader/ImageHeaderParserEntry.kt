package imageheader

import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import java.io.InputStream
import java.nio.ByteBuffer

/** One image header parser, tried in turn by CoreUtils; -1 and UNKNOWN mean "not mine". */
interface ImageHeaderParserEntry {
    fun getOrientation(stream: InputStream, pool: ArrayPool): Int
    fun getType(stream: InputStream): ImageType
    fun getBufferType(buffer: ByteBuffer): ImageType
}
