/*
 * Fills the list fragment with the categories from a result and shows the content view in place of
 * the error view.
 */
package app.vod

import android.os.Handler
import android.os.Looper
import android.view.View
import app.list.CategoryListTask
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories
import br.cdn.tv.br.stbnative.utils.ResourceSuccessError

class CategoryListUpdater(private val fragment: VodDetailsFragment, private val result: ResourceSuccessError<*>) {
    suspend fun update() {
        val listFragment = fragment.listFragment
        val cats = result.data as List<Categories>
        val mainHandler = Handler(Looper.getMainLooper())
        // The list is built on a new thread that gets a main-looper Handler, so the views below
        // may change before that thread finishes.
        Thread(CategoryListTask(
            cats,
            listFragment,
            0,
            mainHandler
        )).start()
        fragment.vodFrag.visibility = View.VISIBLE
        fragment.errorFrag.visibility = View.GONE
        listFragment.view!!.requestFocus()
    }
}
