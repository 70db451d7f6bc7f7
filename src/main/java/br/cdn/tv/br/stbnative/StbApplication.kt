package br.cdn.tv.br.stbnative

import android.app.Application
import app.vod.AppComponent
import app.vod.ContextModule
import app.vod.DependencyModule
import app.vod.DependencyProvider

class StbApplication : Application() {
    lateinit var component: AppComponent

    override fun onCreate() {
        super.onCreate()
        component = AppComponent(ContextModule(this))
    }

    /** The view model of DependencyProvider's index, built on the one container. */
    fun <T> viewModel(index: Int): T = DependencyProvider<T>(component, DependencyModule(component), index).get()
}
