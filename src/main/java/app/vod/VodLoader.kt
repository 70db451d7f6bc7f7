/*
 * Fetches every VOD item and drives the detail fragment from the result. A success stores the list
 * and fills the category list on the main thread. An error shows the error view and starts a retry
 * countdown from a growing delay.
 */
package app.vod

import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.presentation.VodActivity
import br.cdn.tv.br.stbnative.utils.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VodLoader(private val vodService: VodService, private val activity: VodActivity, val fragment: VodDetailsFragment) {
    suspend fun load() {
        val result = vodService.all()
        when (result.status) {
            Status.SUCCESS -> {
                activity.runOnUiThread(UiActionRunnable(activity, 2))
                fragment.vodList = result.data!!
                withContext(Dispatchers.Main) {
                    CategoryListUpdater(fragment, result).update()
                }
            }
            Status.ERROR -> {
                activity.runOnUiThread(UiActionRunnable(activity, 2))
                withContext(Dispatchers.Main) {
                    ErrorViewShower(fragment).show()
                }
                // Double the retry delay after every failure but the first
                activity.retryCount++
                if (activity.retryCount > 1) {
                    // If retryDelay starts at 10, the first three failures set countdowns of 10,
                    // 20 and 40.
                    activity.retryDelay *= 2
                }
                fragment.countdown = activity.retryDelay
                fragment.toggleOverlay()
            }
        }
    }
}
