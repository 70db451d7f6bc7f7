package app.vod

import android.view.View

/**
 * Swaps to the error panel; VodLoader calls it on Dispatchers.Main.
 */
class ErrorViewShower(private val fragment: VodDetailsFragment) {
    suspend fun show() {
        fragment.errorFrag.visibility = View.VISIBLE
        fragment.vodFrag.visibility = View.GONE
        // The countdown label fades in, shown as its animation starts.
        fragment.timeoutTextView.alpha = 0f
        fragment.timeoutTextView.animate().alpha(1f).setListener(ShowOnAnimationListener(fragment.timeoutTextView))
    }
}
