package serial

/** A decoder of one kind of value, described by its descriptor. */
interface Decodable {
    fun getDescriptor(): Descriptor
}

fun interface Descriptor {
    fun isNullable(): Boolean
}
