/*
 * Robolectric tests of VodActivity and its details fragment against the server that Stub starts.
 * start() passes a VodDTO as JSON in the "vod" extra, and each test waits with Stub.waitFor until
 * the fragment has filled the views it checks. The tests cover a series and a film loaded after
 * the seeded token is renewed, and the error countdown with its doubling retry delay on a server
 * without a catalogue. They also cover finishing when the token cannot be renewed, the mapping of
 * rating strings to age icons, and reloading the list through TaskRunnable and VodLoader.
 */
package br.cdn.tv.br.stbnative

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import app.ui.TaskRunnable
import app.vod.VodDetailsFragment
import app.vod.VodLoader
import br.cdn.tv.br.stbnative.data.remote.responses.VodDTO
import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.presentation.VodActivity
import br.cdn.tv.br.stbnative.presentation.auth.renew.AuthRenewResponseDTO
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.gson
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VodScreenTest {
    private fun start(name: String): VodActivity {
        val intent = Intent(Stub.app, VodActivity::class.java).putExtra("vod", gson.toJson(VodDTO(name, "Título", "1", "0")))
        return Robolectric.buildActivity(VodActivity::class.java, intent).setup().get()
    }

    /**
     * Null until the fragment is added, which thirdFailedRenewalFinishes relies on when the
     * activity finishes without one.
     */
    private val VodActivity.details get() = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as VodDetailsFragment?

    private fun rows(fragment: VodDetailsFragment) = (fragment.listFragment.view as LinearLayout?)?.childCount

    @Test
    fun renewsTheTokenThenShowsTheListAndTheSeries() {
        Stub.seed()
        val activity = start("serie-mar")
        // Waits for both the list rows (3 for this series) and the genre text, since the test
        // expects them to arrive separately.
        Stub.waitFor { activity.details?.let { rows(it) == 3 && it.genre.text.isNotEmpty() } == true }
        val fragment = activity.details!!
        // The stored token no longer equals the seeded one, so the activity renewed it before
        // loading.
        assertNotEquals("device-token-1", gson.fromJson(Stub.pref.getString("userData", null), AuthRenewResponseDTO::class.java).token)
        assertEquals(View.GONE, activity.loading.visibility)
        assertEquals(View.VISIBLE, fragment.vodFrag.visibility)
        assertEquals("Título", fragment.title.text.toString())
        // A series shows its season count here, where the film test expects a running time such as
        // 1h37min.
        assertEquals("2 temporada(s)", fragment.movieSize.text.toString())
        assertEquals("Drama", fragment.genre.text.toString())
        assertEquals("2021", fragment.releaseYear.text.toString())
        // shadowOf on the background drawable gives the resource id it was created from, which
        // must be age_12.
        assertEquals(R.drawable.age_12, shadowOf(fragment.ageRestriction.background).createdFromResId)
    }

    @Test
    fun showsAFilmWithItsDurationAndGenre() {
        Stub.seed()
        val activity = start("filme-sol")
        Stub.waitFor { activity.details?.genre?.text?.isNotEmpty() == true }
        val fragment = activity.details!!
        assertEquals("1h37min", fragment.movieSize.text.toString())
        assertEquals("Aventura", fragment.genre.text.toString())
        assertEquals("Dois amigos cruzam o sertão para ver o eclipse.", fragment.description.text.toString())
    }

    @Test
    fun failedListShowsTheCountdownAndRetriesWithADoublingDelay() {
        // This server accepts the seeded token but holds no VOD files, so every list request
        // fails.
        Stub.seed(baseUrl = Stub.emptyServerUrl)
        val activity = start("serie-mar")
        // After the first failure, retryCount is 1 and the countdown starts at retryDelay, 5
        // seconds.
        Stub.waitFor { activity.retryCount == 1 && activity.details!!.timeoutTextView.text.toString() == "5s" }
        val first = activity.details!!
        assertEquals(View.VISIBLE, first.errorFrag.visibility)
        assertEquals(5, activity.retryDelay)
        // One second of main-looper time later, the label counts down to 4s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, first.timeoutTextView.visibility)
        assertEquals("4s", first.timeoutTextView.text.toString())
        // The remaining 4 s end the countdown; the retry puts in a new fragment and doubles the
        // delay from 5 to 10, which the new fragment counts down from.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        Stub.waitFor { activity.retryCount == 2 }
        assertTrue(activity.details !== first)
        assertEquals(10, activity.retryDelay)
        assertEquals(10, activity.details!!.countdown)
    }

    @Test
    fun thirdFailedRenewalFinishes() {
        // A token missing from tokens.txt makes every renewal fail, so the activity finishes
        // without ever adding a details fragment.
        Stub.seed(token = "unknown")
        val activity = start("serie-mar")
        Stub.waitFor { activity.isFinishing }
        assertEquals(null, activity.details)
    }

    @Test
    fun ageIconsFollowTheRatingRanges() {
        // The expected icons pair the ratings up: 0 and 9 give age_free, 10 and 11 give age_10, 12
        // and 13 give age_12, 14 and 15 give age_14, 16 and 17 give age_16, and 18 and 21 give
        // age_18.
        val icons = listOf("0", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "21")
            .map { VodDetailsFragment.ageRatingIcon(VodDetailsFragment(), it) }
        val free = R.drawable.age_free
        assertEquals(listOf(free, free, R.drawable.age_10, R.drawable.age_10, R.drawable.age_12, R.drawable.age_12, R.drawable.age_14,
            R.drawable.age_14, R.drawable.age_16, R.drawable.age_16, R.drawable.age_18, R.drawable.age_18), icons)
    }

    @Test
    fun taskRunnableLoadsTheListThroughTheLoader() {
        Stub.seed()
        val activity = start("serie-mar")
        Stub.waitFor { activity.details?.let { rows(it) == 3 } == true }
        val fragment = activity.details!!
        // The list is emptied first, so reaching 3 items again shows that the runnable reloaded
        // it.
        fragment.vodList = emptyList<Any>()
        val service = VodService(Config(activity, Stub.pref), Stub.pref, activity)
        // run() is called directly on the test thread, yet the list is filled later, hence the
        // wait.
        TaskRunnable(5, VodLoader(service, activity, fragment), service).run()
        Stub.waitFor { fragment.vodList.size == 3 }
    }
}
