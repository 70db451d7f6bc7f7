package br.cdn.tv.br.stbnative.presentation

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.DispatchRunnable
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.StbApplication
import br.cdn.tv.br.stbnative.data.remote.responses.VodDTO
import br.cdn.tv.br.stbnative.utils.gson
import java.text.NumberFormat
import java.util.Locale
import kotlin.jvm.internal.Ref
import playback.PlayerFragment

/**
 * Opened with a VOD (extra "vod", a VodDTO as JSON) and, to resume it, extra "resumeInfo". A free
 * VOD (charge 0) can be watched; a priced one must be bought; one with no charge is unavailable.
 */
class DetailActivity : FragmentActivity() {
    lateinit var playButton: Button
    var resumeInfo: String? = null
    var requiresPurchase = false
    val priceFormat: NumberFormat = NumberFormat.getCurrencyInstance(Locale("pt", "BR"))
    lateinit var vodData: VodDTO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail)
        playButton = findViewById(R.id.playButton)
        vodData = gson.fromJson(intent.getStringExtra("vod"), VodDTO::class.java)
        resumeInfo = intent.getStringExtra("resumeInfo")
        findViewById<TextView>(R.id.title).text = vodData.portugueseTitle ?: vodData.name
        val price = vodData.commercial_charge?.toFloatOrNull()
        if (price == 0f) {
            DispatchRunnable(20, this, getDrawable(R.drawable.bg_button_buy)).run()
            playButton.setOnClickListener { play() }
        } else {
            requiresPurchase = price != null
            DispatchRunnable(21, this, Ref.ObjectRef<Drawable?>()).run()
        }
    }

    /** Plays the VOD's stream in a PlayerFragment over the screen. */
    private fun play() {
        val url = (application as StbApplication).component.config().url("streams", vodData.name).build().toString()
        val player = PlayerFragment().apply { arguments = Bundle().apply { putString("url", url) } }
        findViewById<View>(R.id.playerContainer).visibility = View.VISIBLE
        supportFragmentManager.beginTransaction().replace(R.id.playerContainer, player).commit()
    }
}
