/*
 * Shows a VOD after renewing the session token. The token is read from the stored userData JSON
 * and sent through a new auth repository. AuthRenewSaver receives this activity, a shared failure
 * counter and a preferences editor. When it calls back, onAuthRenewed shows the details fragment
 * and onAuthRenewFailed starts another renewal.
 */
package br.cdn.tv.br.stbnative.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.vod.AuthRenewSaver
import app.vod.VodDetailsFragment
import br.cdn.tv.br.stbnative.R
import br.cdn.tv.br.stbnative.StbApplication
import br.cdn.tv.br.stbnative.data.di.AppModule_ProvideAuthRepositoryFactory
import br.cdn.tv.br.stbnative.data.remote.responses.VodDTO
import br.cdn.tv.br.stbnative.presentation.auth.renew.AuthRenewResponseDTO
import br.cdn.tv.br.stbnative.utils.gson
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/** The VOD screen, opened with the VOD to show (extra "vod", a VodDTO as JSON); renews the token first. */
class VodActivity : FragmentActivity() {
    var retryCount = 0
    var retryDelay = 5
    lateinit var vod: VodDTO
    lateinit var loading: View
    /**
     * An IntRef so AuthRenewSaver can update the count in place, and it lives as long as the
     * activity, across repeated renewals.
     */
    private val renewFailures = Ref.IntRef()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod)
        loading = findViewById(R.id.loading)
        vod = gson.fromJson(intent.getStringExtra("vod"), VodDTO::class.java)
        renew()
    }

    private fun renew() {
        val component = (application as StbApplication).component
        val pref = component.preferencesProvider.get()
        // Null when nothing is stored under userData, and that null is passed on to AuthRenewSaver
        // as the token.
        val token = pref.getString("userData", null)?.let { gson.fromJson(it, AuthRenewResponseDTO::class.java).token }
        // Built from a new Retrofit on each renewal, so the current base URL setting applies.
        val repository = AppModule_ProvideAuthRepositoryFactory.provideAuthRepository(component.retrofit())
        // Launched in lifecycleScope, so a renewal still running is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { AuthRenewSaver(repository, token, this@VodActivity, renewFailures, pref.edit()).renew() }
    }

    fun onAuthRenewed() = showFragment(VodDetailsFragment())

    /**
     * Starts again from the token lookup, with a new repository and a new coroutine.
     */
    fun onAuthRenewFailed() = renew()

    fun showFragment(fragment: Fragment) {
        // replace removes whatever fragment the container held before adding this one.
        supportFragmentManager.beginTransaction().replace(R.id.fragmentContainer, fragment).commit()
    }
}
