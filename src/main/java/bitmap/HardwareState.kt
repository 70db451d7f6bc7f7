package bitmap

import java.util.concurrent.atomic.AtomicBoolean

/** Whether hardware drawing is allowed, one for the process. */
class HardwareState private constructor() {
    val enabled = AtomicBoolean(false)

    companion object {
        private val instance = HardwareState()

        @JvmStatic
        fun getInstance() = instance
    }
}
