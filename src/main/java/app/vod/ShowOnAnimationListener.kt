/*
 * Sets its TextView visible when an animation starts and ignores the other callbacks, so a fading
 * view appears as the fade begins.
 */
package app.vod

import android.animation.Animator
import android.view.View
import android.widget.TextView

class ShowOnAnimationListener(private val target: TextView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) { target.visibility = View.VISIBLE }
    override fun onAnimationEnd(animation: Animator) {}
    override fun onAnimationCancel(animation: Animator) {}
    override fun onAnimationRepeat(animation: Animator) {}
}
