/*
 * Holds one deferred UI action as a Runnable: the kind passed at construction picks the branch
 * run() takes, and target and payload are cast to the types that branch expects. Kind 0 forwards
 * an event to a handler. Kinds 20 and 21 style, show and focus a DetailActivity's play button.
 * Kind 22 returns a chosen provider from SearchProvidersActivity, and every other kind acts on a
 * PlayerFragment. A mismatch between the kind and the argument types only shows up as a
 * ClassCastException when run() executes.
 */
package app.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import br.cdn.tv.br.stbnative.presentation.DetailActivity
import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity
import event.EventPayload
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref
import playback.PlayerFragment

class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val payload: Any?) : Runnable {

    override fun run() {
        // Any kind other than 0, 20, 21 and 22 reaches the else branch, so the arguments must have
        // the types that branch casts them to.
        when (kind) {
            0 -> (target as EventHandler).handle(payload as EventPayload)
            20 -> {
                val activity = target as DetailActivity
                val drawable = payload as Drawable
                // The label depends on whether resumeInfo has content, and a null or empty value
                // picks the second string.
                activity.playButton.text = activity.getString(
                    if (!activity.resumeInfo.isNullOrEmpty()) 2132082766 else 2132083103
                )
                activity.playButton.background = drawable
                activity.playButton.setCompoundDrawablesWithIntrinsicBounds(2131231039, 0, 0, 0)
                activity.playButton.visibility = View.VISIBLE
                activity.playButton.requestFocus()
            }
            21 -> {
                val activity = target as DetailActivity
                @Suppress("UNCHECKED_CAST")
                val background = payload as Ref.ObjectRef<Drawable?>
                // The payload is a shared Ref holder, so storing the chosen drawable in element
                // also passes it back to whoever created the holder.
                if (!activity.requiresPurchase) {
                    background.element = ContextCompat.getDrawable(activity, 2131230862)
                    activity.playButton.text = activity.getString(2132083096)
                    activity.playButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    activity.playButton.gravity = Gravity.CENTER
                    activity.playButton.setTextColor(Color.parseColor("#c4c4c4"))
                } else {
                    // In this case vodData.commercial_charge must be non-null, because the !!
                    // below throws NullPointerException and this branch has no catch.
                    background.element = ContextCompat.getDrawable(activity, 2131230861)
                    // Shows the label followed by the formatted price
                    activity.playButton.text = activity.getString(2132082740) + " " +
                        activity.priceFormat.format(activity.vodData.commercial_charge!!.toFloat())
                    activity.playButton.setCompoundDrawablesWithIntrinsicBounds(2131231042, 0, 0, 0)
                    activity.playButton.setTextColor(Color.parseColor("#ffffff"))
                }
                activity.playButton.background = background.element
                activity.playButton.visibility = View.VISIBLE
                activity.playButton.requestFocus()
            }
            22 -> {
                val provider = target as String
                val activity = payload as SearchProvidersActivity
                // The chosen provider goes back under the "provider" extra with result code 607,
                // and finish() delivers it to the activity that started this one.
                val intent = Intent()
                intent.putExtra("provider", provider)
                activity.setResult(607, intent)
                activity.finish()
            }
            else -> {
                val fragment = target as PlayerFragment
                val selected = payload as String?
                val service = Executors.newSingleThreadExecutor()
                try {
                    // Selecting the fragment's own package relaunches the app. Otherwise an
                    // exiting fragment releases its player, while one that stays only stops
                    // playback, hides the player view and resets its state.
                    if (selected == fragment.appPackage) {
                        // Restarts the app from its launcher activity
                        val intent = fragment.requireContext().packageManager
                            .getLaunchIntentForPackage(fragment.requireContext().packageName)
                        // A null launch intent makes the !! throw, and like any exception here the
                        // catch only prints it, so run() returns normally.
                        intent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        fragment.startActivity(intent)
                    } else if (fragment.isExiting) {
                        fragment.releasePlayer()
                    } else {
                        fragment.exoPlayer.stop()
                        fragment.exoView.visibility = View.GONE
                        fragment.resetState()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                service.shutdown()
            }
        }
    }
}
