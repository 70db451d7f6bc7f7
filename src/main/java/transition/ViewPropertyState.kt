package transition

import android.view.View
import android.view.ViewTreeObserver

/** Runs the pending work of a view on its next draw, unless the tracker was cancelled. */
class ViewPropertyState(val view: View, val tracker: Tracker = Tracker()) : ViewTreeObserver.OnDrawListener {
    class Tracker {
        var cancelled = false
        val pending = ArrayList<Runnable>()
    }

    override fun onDraw() {
        if (tracker.cancelled) return
        tracker.pending.forEach { it.run() }
        tracker.pending.clear()
    }
}
