package playback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.ui.DispatchRunnable

/**
 * Plays the stream of argument "url". When playback must end it runs DispatchRunnable's player
 * branch: a failed stream restarts the app (its own package is chosen), a finished one stops and
 * hides, and leaving the screen releases the player.
 */
class PlayerFragment : Fragment() {
    var appPackage: String? = null
    var isExiting = false
    lateinit var exoPlayer: ExoPlayer
    lateinit var exoView: SurfaceView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        exoView = SurfaceView(requireContext())
        return exoView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        appPackage = requireContext().packageName
        exoPlayer = ExoPlayer.Builder(requireContext()).build()
        exoPlayer.setVideoSurfaceView(exoView)
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) stop(null)
            }

            override fun onPlayerError(error: PlaybackException) = stop(appPackage)
        })
        exoPlayer.setMediaItem(MediaItem.fromUri(requireArguments().getString("url")!!))
        exoPlayer.prepare()
        exoPlayer.play()
    }

    override fun onDestroyView() {
        isExiting = true
        stop(null)
        super.onDestroyView()
    }

    fun stop(selected: String?) = DispatchRunnable(-1, this, selected).run()

    fun releasePlayer() = exoPlayer.release()

    /** Back to the state before playing: nothing queued, at the start. */
    fun resetState() {
        exoPlayer.clearMediaItems()
        exoPlayer.seekTo(0)
    }
}
