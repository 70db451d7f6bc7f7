/*
 * Builds the app's view models on demand for a dependency-injection graph. Each DependencyProvider
 * is fixed to one index at construction. Every get() call maps that index to one view model class
 * and constructs a new instance. Its repositories come from factory methods fed by
 * container.retrofit(), from static AppComponent lookups, or from providers held by container. The
 * result is cast unchecked to T, so the index chosen when the provider is created must match the
 * type its consumer expects.
 */
package app.vod

import app.auth.AuthViewModel
import app.catalog.VodViewModel
import app.drm.DrmViewModel
import app.epg.EpgViewModel
import app.live.LiveViewModel
import app.main.MainViewModel
import app.provider.ProviderViewModel
import br.cdn.tv.br.stbnative.data.di.AppModule_ProvideAuthRepositoryFactory
import br.cdn.tv.br.stbnative.data.di.AppModule_ProvideDRMRepositoryFactory
import br.cdn.tv.br.stbnative.data.di.AppModule_ProvidePasswordRepositoryFactory
import br.cdn.tv.br.stbnative.data.di.AppModule_ProvideProviderRepositoryFactory
import br.cdn.tv.br.stbnative.data.di.AppModule_ProvideProvidersApiFactory
import br.cdn.tv.br.stbnative.data.di.AppModule_ProvideVodApiFactory
import br.cdn.tv.br.stbnative.data.di.AppModule_ProvideVodRepositoryFactory
import br.cdn.tv.br.stbnative.presentation.profile.ProfileViewModel
import br.cdn.tv.br.stbnative.presentation.profile.language.LanguageViewModel
import br.cdn.tv.br.stbnative.presentation.profile.restrictAccess.AdultPasswordViewModel

/**
 * The module parameter is read only by the index 3 branch, which takes its preferences through
 * module.appComponent instead of container.
 */
class DependencyProvider<T>(
    private val container: AppComponent,
    private val module: DependencyModule,
    private val index: Int
) : javax.inject.Provider<T> {

    /**
     * Type erasure makes the final cast to T unchecked, so a mismatched index does not fail here.
     * It fails as a ClassCastException where the caller uses the value as its expected type.
     */
    @Suppress("UNCHECKED_CAST")
    override fun get(): T {
        // Indices run from 0 to 11; any other value throws an AssertionError whose message is the
        // index.
        return when (index) {
            0 -> AdultPasswordViewModel(
                AppModule_ProvidePasswordRepositoryFactory.providePasswordRepository(
                    container.retrofit()
                )
            )

            1 -> ChannelsViewModel(
                AppComponent.channelsRepository(container),
                AppComponent.categoryRepository(container),
                container.resourceProvider.get()
            )

            2 -> DrmViewModel(
                AppModule_ProvideDRMRepositoryFactory.provideDRMRepository(container.retrofit()),
                container.preferencesProvider.get()
            )

            // The pref field is assigned only after construction, so the AuthViewModel constructor
            // and init blocks cannot see it.
            3 -> AuthViewModel(
                AppModule_ProvideAuthRepositoryFactory.provideAuthRepository(container.retrofit()),
                container.contextModule.context
            )
                .apply { pref = module.appComponent.preferencesProvider.get() }

            // Every get() for index 4 writes inEPG = true to the shared preferences, not just the
            // first one, and apply() commits that write asynchronously.
            4 -> {
                val preferences = container.preferencesProvider.get()
                EpgViewModel().apply {
                    preferences.edit().putBoolean("inEPG", true).apply()
                }
            }

            5 -> LanguageViewModel()

            6 -> MainViewModel(
                AppModule_ProvideAuthRepositoryFactory.provideAuthRepository(container.retrofit()),
                AppComponent.categoryRepository(container),
                AppComponent.channelsRepository(container)
            )

            7 -> DetailsViewModel()

            8 -> LiveViewModel(
                AppComponent.channelsRepository(container),
                AppComponent.categoryRepository(container),
                AppModule_ProvideAuthRepositoryFactory.provideAuthRepository(container.retrofit()),
                AppModule_ProvidePasswordRepositoryFactory.providePasswordRepository(
                    container.retrofit()
                ),
                container.preferencesProvider.get()
            )

            9 -> ProfileViewModel(
                container.preferencesProvider.get(),
                container.databaseCleanerProvider.get()
            )

            // Unlike the other remote-backed models, ProviderViewModel's API is built from
            // preferences, context and the OkHttp client rather than from container.retrofit().
            10 -> ProviderViewModel(
                AppModule_ProvideProviderRepositoryFactory.provideProviderRepository(
                    AppModule_ProvideProvidersApiFactory.provideProvidersApi(
                        container.preferencesProvider.get(),
                        container.contextModule.context,
                        container.okHttpClientProvider.get()
                    )
                )
            )

            11 -> VodViewModel(
                AppModule_ProvideVodRepositoryFactory.provideVodRepository(
                    AppModule_ProvideVodApiFactory.provideVodApi(container.retrofit())
                )
            )

            else -> throw AssertionError(index)
        }.run { this as T }
    }
}
