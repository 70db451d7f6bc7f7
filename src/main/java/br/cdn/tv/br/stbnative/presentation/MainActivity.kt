/*
 * Loads the chosen provider's line-up and shows categories in one list and channels in the other.
 * The three state flows of ChannelsViewModel drive the screen: each category emission rebuilds the
 * category adapter, and each category or channel emission rebuilds the channel list for the
 * focused category. Without a saved provider the search screen opens, and its result is saved and
 * then loaded. Logging out clears the view model's data and opens the search again.
 */
package br.cdn.tv.br.stbnative.presentation

import G.LogoutDialogFragment
import G.LogoutDialogListener
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ChannelViewHolder
import app.ui2.ItemAdapter
import app.ui2.ItemFocusCallback
import app.vod.ChannelsLoader
import app.vod.ChannelsViewModel
import binding.ChannelItemBinding
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.StbApplication
import br.cdn.tv.br.stbnative.presentation.auth.searchProviders.SearchProvidersActivity
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelData
import br.cdn.tv.br.stbnative.presentation.profile.ProfileViewModel
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Categories of the chosen provider on the left, the focused category's channels on the right. */
class MainActivity : FragmentActivity(), ItemFocusCallback, LogoutDialogListener {
    /**
     * Set to true by ItemAdapter's idle task and read by updateFocusState.
     */
    @JvmField var itemFocused = false
    lateinit var viewModel: ChannelsViewModel
    lateinit var categoriesView: RecyclerView
    lateinit var channelsView: RecyclerView
    /**
     * The last list collected from categoriesState, which showChannels indexes with
     * focusedCategory.
     */
    private var categories = emptyList<Categories>()
    /**
     * Set by the category adapter's focus lambda, and 0 shows the first category until another row
     * gains focus.
     */
    private var focusedCategory = 0

    private val app get() = application as StbApplication
    private val pref get() = app.component.preferencesProvider.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The generic result is cast to ChannelsViewModel at this assignment, so index 1 must
        // produce one.
        viewModel = app.viewModel(1)
        categoriesView = findViewById(R.id.categories)
        channelsView = findViewById(R.id.channels)
        categoriesView.layoutManager = LinearLayoutManager(this)
        channelsView.layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.logout).setOnClickListener {
            LogoutDialogFragment().show(supportFragmentManager, "logout")
        }
        // Each collector runs in lifecycleScope and stops when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.categoriesState.collect {
                categories = it
                // A new adapter on each emission, so the row positions and focus callbacks match
                // the new list.
                categoriesView.adapter = ItemAdapter(it.map(Categories::name), this@MainActivity) { index ->
                    focusedCategory = index
                    showChannels()
                }
                // Redraws at once: if focusedCategory is past the end of the new list, getOrNull
                // gives null and no channels show.
                showChannels()
            }
        }
        // Any change to the channel list redraws it for the currently focused category.
        lifecycleScope.launch { viewModel.channelsState.collect { showChannels() } }
        lifecycleScope.launch {
            // The error view is shown only while the event state is true.
            viewModel.eventState.collect { findViewById<View>(R.id.error).visibility = if (it) View.VISIBLE else View.GONE }
        }
        // A saved provider loads at once, and with no saved provider the search screen opens
        // instead.
        pref.getString("provider", null)?.let(::load) ?: searchProvider()
    }

    private fun searchProvider() {
        // Request code 607 is the same number onActivityResult expects as the result code.
        startActivityForResult(Intent(this, SearchProvidersActivity::class.java), 607)
    }

    private fun load(source: String) {
        // Runs on the IO dispatcher, so the loader's network and database work stays off the main
        // thread.
        lifecycleScope.launch(Dispatchers.IO) { ChannelsLoader(viewModel, source).load() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val provider = data?.getStringExtra("provider")
        // The search screen must answer with result code 607 and a "provider" extra; anything else
        // leaves the screen as it is.
        if (resultCode == 607 && provider != null) {
            // apply writes in the background, and loading starts without waiting for the save.
            pref.edit().putString("provider", provider).apply()
            load(provider)
        }
    }

    private fun showChannels() {
        val category = categories.getOrNull(focusedCategory)
        // A channel is shown when its category ids contain the focused category's id: with
        // category id 3, a channel in [3, 7] appears and one in [5] does not.
        val shown = viewModel.channelsState.value.filter { category != null && category.id in it.categories }
        // A new adapter each time, given the base URL that prefixes the logo paths.
        channelsView.adapter = ChannelAdapter(shown, app.component.config()[PropertiesEnum.BASE_URL])
    }

    /** A category kept focused for 10 s dims the category list, so the channels stand out. */
    override fun updateFocusState() {
        // With itemFocused true, the category list is drawn at half opacity, and at full opacity
        // otherwise.
        categoriesView.alpha = if (itemFocused) 0.5f else 1f
    }

    override fun onLogoutConfirmed() {
        // View model index 9 of StbApplication.viewModel, which must yield a ProfileViewModel.
        app.viewModel<ProfileViewModel>(9).logout()
        // Clearing the cached lists and then emptying both states redraws both lists as empty
        // before the provider search opens.
        viewModel.categories.clear()
        viewModel.channels.clear()
        viewModel.categoriesState.value = emptyList()
        viewModel.channelsState.value = emptyList()
        searchProvider()
    }

    private class ChannelAdapter(val channels: List<ChannelData>, val baseUrl: String) : RecyclerView.Adapter<ChannelViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ChannelViewHolder(ChannelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
            val channel = channels[position]
            // Two spaces separate the number and the name, so channel 12 named News shows "12
            // News".
            holder.label.text = "${channel.number}  ${channel.name}"
            // The logo path is appended to the base URL as it stands, so one of the two must
            // supply the slash between them.
            Glide.with(holder.logo).load(baseUrl + channel.logo).into(holder.logo)
        }

        override fun getItemCount() = channels.size
    }
}
