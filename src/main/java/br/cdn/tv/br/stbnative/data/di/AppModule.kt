/*
 * Static factories that build each repository and API from its dependencies. The auth, DRM and
 * password repositories take a Retrofit instance. The provider repository takes a ProvidersApi
 * built from preferences, a Context and an OkHttp client. The VOD repository takes a
 * Retrofit-generated VodApi.
 */
package br.cdn.tv.br.stbnative.data.di

import android.content.Context
import android.content.SharedPreferences
import app.auth.AuthRepository
import br.cdn.tv.br.stbnative.data.remote.ProvidersApi
import br.cdn.tv.br.stbnative.data.remote.VodApi
import br.cdn.tv.br.stbnative.data.repository.DRMRepository
import br.cdn.tv.br.stbnative.data.repository.PasswordRepository
import br.cdn.tv.br.stbnative.data.repository.ProviderRepository
import br.cdn.tv.br.stbnative.data.repository.VodRepository
import okhttp3.OkHttpClient
import retrofit2.Retrofit

object AppModule_ProvideAuthRepositoryFactory {
    /**
     * VodActivity calls this with a freshly built Retrofit on each renewal.
     */
    @JvmStatic fun provideAuthRepository(retrofit: Retrofit) = AuthRepository(retrofit)
}

object AppModule_ProvideDRMRepositoryFactory {
    @JvmStatic fun provideDRMRepository(retrofit: Retrofit) = DRMRepository(retrofit)
}

object AppModule_ProvidePasswordRepositoryFactory {
    @JvmStatic fun providePasswordRepository(retrofit: Retrofit) = PasswordRepository(retrofit)
}

object AppModule_ProvideProviderRepositoryFactory {
    @JvmStatic fun provideProviderRepository(api: ProvidersApi) = ProviderRepository(api)
}

object AppModule_ProvideProvidersApiFactory {
    @JvmStatic fun provideProvidersApi(pref: SharedPreferences, context: Context, client: OkHttpClient) = ProvidersApi(pref, context, client)
}

object AppModule_ProvideVodApiFactory {
    /**
     * retrofit.create returns a dynamic proxy that implements the VodApi interface.
     */
    @JvmStatic fun provideVodApi(retrofit: Retrofit): VodApi = retrofit.create(VodApi::class.java)
}

object AppModule_ProvideVodRepositoryFactory {
    @JvmStatic fun provideVodRepository(api: VodApi) = VodRepository(api)
}
