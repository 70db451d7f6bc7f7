/*
 * Drives the retry countdown kept on the detail fragment, whose value VodLoader sets from the
 * retry delay.
 */
package app.vod

import android.annotation.SuppressLint
import br.cdn.tv.br.stbnative.presentation.VodActivity

// Mode 0 refreshes the countdown label; any other mode advances the countdown by one tick
@SuppressLint("SetTextI18n")
class CountdownRunnable(private val fragment: VodDetailsFragment, private val mode:Int) : Runnable {

    override fun run() {
        when (this.mode) {
            0 -> {
                fragment.timeoutTextView.text = "${fragment.countdown}s"
            }
            else -> {
                // At 0 or below, a new VodDetailsFragment replaces the screen; otherwise
                // toggleOverlay runs. From 2, one tick leaves 1 and toggles the overlay.
                fragment.countdown--
                if (fragment.countdown <= 0) {
                    (fragment.activity as VodActivity).showFragment(VodDetailsFragment())
                } else {
                    fragment.toggleOverlay()
                }
            }
        }
    }
}
