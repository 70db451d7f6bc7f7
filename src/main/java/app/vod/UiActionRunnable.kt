package app.vod

import android.view.View
import br.cdn.tv.br.stbnative.presentation.VodActivity

/** Kind 4 shows the loading view, 2 hides it. */
class UiActionRunnable(private val activity: VodActivity, private val kind: Int) : Runnable {
    override fun run() {
        activity.loading.visibility = if (kind == 4) View.VISIBLE else View.GONE
    }
}
