/*
 * Robolectric tests of the main screen against the local JSON server that Stub starts. Each test
 * first seeds the preferences with Stub.seed (server URL, a device token and an optional
 * provider), then builds MainActivity and polls with Stub.waitFor until the background loads reach
 * the views. The tests check that categories and channels reach both the list adapters and the
 * SQLite tables, and that an unreachable server shows the error view. They also cover: a missing
 * provider starting SearchProvidersActivity, the logout dialog's colours with its cancel and
 * confirm paths, the merging done by CategoryCollector, the focus delay of ItemFocusListener, and
 * the DAO's replace-on-same-id insert.
 */
package br.cdn.tv.br.stbnative

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.sqlite.SQLiteConnection
import app.ui2.ItemAdapter
import app.ui2.ItemFocusListener
import app.ui2.ItemViewHolder
import app.vod.CategoryCollector
import app.vod.ChannelsViewModel
import br.cdn.tv.br.stbnative.data.model.CategoriesResponse
import br.cdn.tv.br.stbnative.data.model.ChannelResponse
import br.cdn.tv.br.stbnative.presentation.MainActivity
import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories
import br.cdn.tv.br.stbnative.utils.Resource
import G.LogoutDialogFragment
import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Reads the single row of a count(*) query: step() moves onto that row and column 0 holds the
     * count. The table name is spliced into the SQL text, so callers pass only literal table
     * names.
     */
    private fun count(connection: SQLiteConnection, table: String) =
        connection.prepare("SELECT count(*) FROM $table").use { it.step(); it.getLong(0) }

    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The adapters can be null until the first load finishes, hence the safe calls. The wait
        // ends only when both lists are filled: 2 categories, and 3 channels for the first focused
        // category, as the callers seed the provider NovaFibra.
        Stub.waitFor { activity.categoriesView.adapter?.itemCount == 2 && activity.channelsView.adapter?.itemCount == 3 }
        return activity
    }

    @Test
    fun showsProviderCategoriesAndFocusedCategoryChannels() {
        Stub.seed(provider = "NovaFibra")
        val activity = start()
        val connection = Stub.app.component.database.connection
        assertEquals(2L, count(connection, "categories"))
        // The table holds 4 channel rows while the list shows 3, so the list is narrowed to the
        // focused category, which the next step checks.
        assertEquals(4L, count(connection, "channels"))
        (activity.categoriesView.adapter as ItemAdapter).onItemFocused(1)
        assertEquals(2, activity.channelsView.adapter!!.itemCount)
    }

    @Test
    fun failingServerShowsTheError() {
        Stub.seed(baseUrl = "http://127.0.0.1:9", provider = "NovaFibra")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Stub.waitFor { activity.findViewById<View>(R.id.error).visibility == View.VISIBLE }
        // After a failure the adapter may still be null; ?: 0 counts that as an empty list.
        assertEquals(0, activity.categoriesView.adapter?.itemCount ?: 0)
    }

    @Test
    fun withoutProviderSearchesOneAndLoadsTheChosen() {
        // No provider is seeded, so MainActivity starts the provider search for a result instead
        // of loading channels.
        Stub.seed()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val search = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SearchProvidersActivity::class.java.name, search.intent.component!!.className)
        // The second argument is the result code; the "provider" extra carries the choice, which
        // the activity must store and then load, giving that provider's single category.
        shadowOf(activity).receiveResult(search.intent, 607, android.content.Intent().putExtra("provider", "ValeTV"))
        Stub.waitFor { activity.categoriesView.adapter?.itemCount == 1 }
        assertEquals("ValeTV", Stub.pref.getString("provider", null))
    }

    @Test
    fun logoutCancelKeepsTheSessionAndConfirmEndsIt() {
        Stub.seed(provider = "NovaFibra")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        var activity = controller.get()
        Stub.waitFor { activity.channelsView.adapter?.itemCount == 3 }
        // Opens the logout dialog through its button and waits for the fragment tagged "logout";
        // the test calls it twice, once for the cancel path and once before the recreate.
        fun dialog(): AlertDialog {
            activity.findViewById<View>(R.id.logout).performClick()
            Stub.waitFor { activity.supportFragmentManager.findFragmentByTag("logout") != null }
            return (activity.supportFragmentManager.findFragmentByTag("logout") as LogoutDialogFragment).dialog as AlertDialog
        }
        val shown = dialog()
        val confirm = shown.getButton(AlertDialog.BUTTON_POSITIVE)
        val cancel = shown.getButton(AlertDialog.BUTTON_NEGATIVE)
        // Focus drives the colours: focused confirm is red (198, 40, 40); once focus moves to
        // cancel, confirm turns dark grey and cancel's text black.
        confirm.requestFocus()
        assertEquals(Color.rgb(198, 40, 40), (confirm.background as ColorDrawable).color)
        cancel.requestFocus()
        assertEquals(Color.DKGRAY, (confirm.background as ColorDrawable).color)
        assertEquals(Color.BLACK, cancel.currentTextColor)
        cancel.performClick()
        // Cancel removes the fragment and leaves the stored provider untouched.
        Stub.waitFor { activity.supportFragmentManager.findFragmentByTag("logout") == null }
        assertEquals("NovaFibra", Stub.pref.getString("provider", null))
        dialog()
        // Recreating with the dialog open checks that the fragment comes back and its confirm
        // button still works; the old activity reference is dropped for the new one.
        activity = controller.recreate().get()
        ((activity.supportFragmentManager.findFragmentByTag("logout") as LogoutDialogFragment).dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirm runs in the background: it clears userData and provider, empties the channels
        // table and starts the provider search again.
        Stub.waitFor { Stub.pref.getString("userData", null) == null }
        assertNull(Stub.pref.getString("userData", null))
        assertNull(Stub.pref.getString("provider", null))
        assertEquals(0L, count(Stub.app.component.database.connection, "channels"))
        assertEquals(SearchProvidersActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun collectorMergesSkipsEqualEntriesAndRaisesTheErrorEvent() = runBlocking {
        Stub.seed()
        val viewModel = Stub.app.viewModel<ChannelsViewModel>(1)
        val channel = ChannelResponse(false, listOf(1), "g", "h", "d", "7", null, "Sete", 7, null, "12")
        val news = CategoriesResponse(1, "Notícias", "0", "f", listOf(channel))
        CategoryCollector(viewModel).emit(Resource.Success(listOf(news)))
        // The second emission repeats category 1 and adds category 2 with no channels; the state
        // ends with each category once, and the "0" string of the response becomes the Int 0 of
        // Categories.
        CategoryCollector(viewModel).emit(Resource.Success(listOf(news, news.copy(id = 2, name = "Esportes", channels = emptyList()))))
        assertEquals(listOf(Categories(1, "Notícias", 0, "f"), Categories(2, "Esportes", 0, "f")), viewModel.categoriesState.value)
        // The single channel's logo ends up as an empty string rather than null.
        assertEquals("", viewModel.channelsState.value.single().logo)
        // A successful emission posts nothing to eventState.
        assertTrue(viewModel.eventState.replayCache.isEmpty())
        // An error posts true once to eventState and keeps the categories already held, still 2.
        CategoryCollector(viewModel).emit(Resource.Error("timeout", null))
        assertEquals(listOf(true), viewModel.eventState.replayCache)
        assertEquals(2, viewModel.categoriesState.value.size)
    }

    @Test
    fun focusGainWaitsTenSecondsAndFocusLossResets() {
        Stub.seed(provider = "NovaFibra")
        val activity = start()
        val adapter = activity.categoriesView.adapter as ItemAdapter
        val holder = ItemViewHolder(TextView(activity))
        // A bare holder for position 1 lets the test drive the focus listener directly, without a
        // real list row.
        val listener = ItemFocusListener(adapter, 1, holder)
        listener.onFocusChange(holder.title, true)
        assertEquals(Color.BLACK, holder.title.currentTextColor)
        // Gaining focus turns the title black and at once shows the 2 channels of category 1.
        assertEquals(2, activity.channelsView.adapter!!.itemCount)
        // itemFocused flips only after 10 seconds of held focus: still false after 9 s of
        // main-looper time, true after 1 more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        assertFalse(activity.itemFocused)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(activity.itemFocused)
        // Once the flag is set, the category column is dimmed to half opacity.
        assertEquals(0.5f, activity.categoriesView.alpha)
        // Losing focus resets everything at once: flag cleared, white text, no selection, full
        // opacity.
        listener.onFocusChange(holder.title, false)
        assertFalse(activity.itemFocused)
        assertEquals(Color.WHITE, holder.title.currentTextColor)
        assertFalse(holder.title.isSelected)
        assertEquals(1f, activity.categoriesView.alpha)
    }

    @Test
    fun daoInsertReplacesRowsWithTheSameId() {
        Stub.seed()
        val database = Stub.app.component.database
        database.categoriesDao.insertAll(listOf(Categories(5, "A", 0, "f")))
        // Inserting id 5 again replaces its row instead of failing or adding a second one, so 2
        // rows remain and id 5's name is now B.
        database.categoriesDao.insertAll(listOf(Categories(5, "B", 0, "f"), Categories(6, "C", 0, "f")))
        assertEquals(2L, count(database.connection, "categories"))
        database.connection.prepare("SELECT name FROM categories WHERE id = ?").use {
            it.bindLong(1, 5)
            it.step()
            assertEquals("B", it.getText(0))
        }
    }
}
