package app.list

import android.os.Handler
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories
import br.cdn.tv.br.stbnative.presentation.presenter.ListFragment

/** Builds the catalogue's rows on its own thread and hands them to the list on the handler's. */
class CategoryListTask(
    private val cats: List<Categories>,
    private val listFragment: ListFragment,
    private val selection: Int,
    private val handler: Handler,
) : Runnable {
    override fun run() {
        val rows = cats.map { it.name to it }
        handler.post { listFragment.showRows(rows, selection) }
    }
}
