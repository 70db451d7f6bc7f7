/*
 * Shows the detail screen for the VOD item held by the hosting VodActivity. onViewCreated binds
 * the views, embeds a ListFragment and starts two IO coroutines. VodLoader loads the list, while
 * VodMetadataLoader fills the title, banner, synopsis, year, age icon, size and genre by writing
 * into this fragment's public view fields. Clicking or selecting a list item restarts a delayed
 * countdown on hideHandler, and onDestroyView clears it.
 */
package app.vod

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.data.repository.VodService
import br.cdn.tv.br.stbnative.presentation.VodActivity
import br.cdn.tv.br.stbnative.presentation.presenter.ListFragment
import br.cdn.tv.br.stbnative.utils.Config
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VodDetailsFragment : BaseFragment() {
    lateinit var title: TextView
    lateinit var description: TextView
    lateinit var imgBanner: ImageView
    lateinit var listFragment: ListFragment
    lateinit var ageRestriction: ImageView
    lateinit var releaseYear: TextView
    lateinit var movieSize: TextView
    lateinit var genre: TextView
    lateinit var multimedia: LinearLayout
    var contentLayout: ConstraintLayout? = null
    var actionsLayout: ConstraintLayout? = null
    var loading: Boolean = false
    var subtitle: TextView? = null
    var episodes: List<*>? = null
    lateinit var errorFrag: View
    lateinit var vodFrag: View
    lateinit var timeoutTextView: TextView
    var vodList: List<*> = emptyList<Any>()

    var countdown: Int = 5

    private val mainHandler = Handler(Looper.getMainLooper())
    val hideHandler = Handler(Looper.getMainLooper())

    /**
     * Runs the first countdown step at once, then drops any pending delayed step before posting a
     * new one 1000 ms later. Rapid selections therefore keep only the latest timer.
     */
    fun toggleOverlay() {
        activity?.runOnUiThread(CountdownRunnable(this, 0))
        hideHandler.removeCallbacksAndMessages(null)
        hideHandler.postDelayed(CountdownRunnable(this, 1), 1000)
    }

    companion object {
        // Maps the numeric age rating to its classification icon
        fun ageRatingIcon(fragment: VodDetailsFragment, ageRating: String): Int {
            return when (ageRating.toInt()) {
                in Int.MIN_VALUE..9 -> {
                    2131231190
                }

                in 10..11 -> {
                    2131231185
                }

                in 12..13 -> {
                    2131231186
                }

                in 14..15 -> {
                    2131231187
                }

                in 16..17 -> {
                    2131231188
                }

                else -> {
                    2131231189
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(2131624012, container, false)
    }

    /**
     * Pending runnables are removed so that none fire against the views of a destroyed view
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mainHandler.removeCallbacksAndMessages(null)
        hideHandler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These bindings must finish before the loaders below start, because both loaders write
        // into these lateinit fields.
        title = view.findViewById(R.id.title)
        imgBanner = view.findViewById(R.id.multimediaBanner)
        releaseYear = view.findViewById(R.id.releaseYear)
        movieSize = view.findViewById(R.id.movieSize)
        description = view.findViewById(R.id.description)
        ageRestriction = view.findViewById(R.id.imgAgeRestriction)
        genre = view.findViewById(R.id.labelGenre)
        multimedia = view.findViewById(R.id.multimedia)
        contentLayout = view.findViewById(R.id.contentLayout)
        actionsLayout = view.findViewById(R.id.actionsLayout)
        subtitle = view.findViewById(R.id.subtitle)
        errorFrag = view.findViewById(R.id.errorFrag)
        vodFrag = view.findViewById(R.id.vodFrag)
        timeoutTextView = view.findViewById(R.id.timeoutTextView)

        // The cast throws ClassCastException if any other activity hosts this fragment. parent
        // also supplies the vod that is passed to the metadata loader.
        val parent = activity as VodActivity

        parent.runOnUiThread(UiActionRunnable(parent, 4))

        val config = Config(requireContext(), pref)

        listFragment = ListFragment()

        val listArgs = Bundle()

        listArgs.putString("baseUrl", pref.getString("baseUrl", ""))
        listFragment.arguments = listArgs

        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.listFragment, listFragment)
        fragmentTransaction.commit()

        val service = VodService(config, pref, requireContext())

        // Both click and selection restart the overlay timer, so every list interaction resets it.
        listFragment.onItemClick = { _ -> toggleOverlay() }

        listFragment.onItemSelected = { _ -> toggleOverlay() }

        // The two loads run concurrently with no ordering between them. lifecycleScope cancels
        // them when the fragment's lifecycle ends, not when its view is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            VodLoader(service, parent, this@VodDetailsFragment).load()
        }
        lifecycleScope.launch(Dispatchers.IO) {
            VodMetadataLoader(service, parent.vod, this@VodDetailsFragment, config).invoke()
        }
    }
}
