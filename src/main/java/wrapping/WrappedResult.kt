package wrapping

import serial.Decodable
import serial.Descriptor

/** The nullable form of a result: the same decoder, described as nullable. */
class WrappedResult(val result: Decodable) : Decodable {
    override fun getDescriptor() = Descriptor { true }
}
