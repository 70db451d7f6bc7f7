/*
 * Runs DetailActivity, SearchProvidersActivity and PlayerFragment under Robolectric and Compose
 * tests. A rule ordered ahead of the Compose rule seeds Stub state, so the search activity that
 * rule launches starts with it. detail builds a DetailActivity from a VodDTO passed as JSON.
 */
package br.cdn.tv.br.stbnative

import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.common.Player
import br.cdn.tv.br.stbnative.data.remote.responses.VodDTO
import br.cdn.tv.br.stbnative.presentation.DetailActivity
import br.cdn.tv.br.stbnative.presentation.MainActivity
import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity
import br.cdn.tv.br.stbnative.utils.gson
import org.junit.Rule
import org.junit.Assert.*
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playback.PlayerFragment

@RunWith(RobolectricTestRunner::class)
class DetailSearchTest {
    /**
     * Order 0 runs before the Compose rule at order 1 launches SearchProvidersActivity.
     */
    @get:Rule(order = 0)
    val session = object : ExternalResource() {
        override fun before() = Stub.seed()
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<SearchProvidersActivity>()

    /**
     * setup takes the activity through create, start and resume before it is returned.
     */
    private fun detail(charge: String?, resumeInfo: String? = null): DetailActivity {
        val intent = Intent(Stub.app, DetailActivity::class.java)
            .putExtra("vod", gson.toJson(VodDTO("filme-sol", "Sol do Sertão", null, charge))).putExtra("resumeInfo", resumeInfo)
        return Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun playButtonWatchesResumesBuysOrIsUnavailable() {
        // The fourth VodDTO value picks the label: "0" watches, "0" with resume info continues, a
        // price buys, and null is unavailable.
        assertEquals("Assistir", detail("0").playButton.text.toString())
        assertEquals("Continuar assistindo", detail("0", "00:42:10").playButton.text.toString())
        val priced = detail("9.90")
        assertTrue(priced.requiresPurchase)
        // The price is formatted as Brazilian reais, with a non-breaking space after the symbol.
        assertEquals("Comprar por R\$\u00a09,90", priced.playButton.text.toString())
        assertEquals(Color.WHITE, priced.playButton.currentTextColor)
        val unavailable = detail(null)
        assertEquals("Indisponível", unavailable.playButton.text.toString())
        assertEquals(Color.parseColor("#c4c4c4"), unavailable.playButton.currentTextColor)
        // An unavailable title keeps the button visible, only greyed out.
        assertEquals(View.VISIBLE, unavailable.playButton.visibility)
    }

    @Test
    fun searchListsMatchingProvidersAndReturnsTheChosen() {
        compose.onNode(hasSetTextAction()).performTextInput("nov")
        compose.onNodeWithText("Buscar").performClick()
        // Results arrive asynchronously, so the test waits up to 10 seconds for "NovaFibra".
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("NovaFibra")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(compose.onAllNodes(hasText("ValeTV")).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("NovaFibra").performClick()
        val shadow = shadowOf(compose.activity)
        // Choosing a provider must finish the activity with its result set.
        assertTrue(compose.activity.isFinishing)
        assertEquals(607, shadow.resultCode)
        assertEquals("NovaFibra", shadow.resultIntent.getStringExtra("provider"))
    }

    @Test
    fun playerStopsRestartsOrReleases() {
        val activity = detail("0")
        activity.playButton.performClick()
        Stub.waitFor { activity.supportFragmentManager.findFragmentById(R.id.playerContainer)?.view != null }
        val player = activity.supportFragmentManager.findFragmentById(R.id.playerContainer) as PlayerFragment
        // While not exiting, stop(null) halts and hides the player and empties its queue, but
        // keeps it for reuse.
        player.stop(null)
        assertFalse(player.exoPlayer.isReleased)
        assertEquals(View.GONE, player.exoView.visibility)
        assertEquals(Player.STATE_IDLE, player.exoPlayer.playbackState)
        assertEquals(0, player.exoPlayer.mediaItemCount)
        // Passing the app's own package restarts it at MainActivity.
        player.stop(activity.packageName)
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        player.exoView.visibility = View.VISIBLE
        // Once exiting, stop(null) releases the player and leaves visibility alone.
        player.isExiting = true
        player.stop(null)
        assertEquals(View.VISIBLE, player.exoView.visibility)
        assertTrue(player.exoPlayer.isReleased)
    }
}
