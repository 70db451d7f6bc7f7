/*
 * Hand-built dependency container that derives preferences, resources, the HTTP client, the
 * database, Config and Retrofit from one Context. Each provider builds its object again on every
 * get. The database is created once, on first use, and is shared by the cleaner and the repository
 * helpers. The static helpers build the channel and category repositories from a container
 * instance.
 */
package app.vod

import android.content.Context
import br.cdn.tv.br.stbnative.data.database.AppDatabase
import br.cdn.tv.br.stbnative.data.database.DatabaseCleaner
import br.cdn.tv.br.stbnative.data.repository.CategoryRepository
import br.cdn.tv.br.stbnative.data.repository.ChannelsRepository
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.ResourceProvider
import br.cdn.tv.br.stbnative.utils.config.PropertiesEnum
import br.cdn.tv.br.stbnative.utils.httpClient
import javax.inject.Provider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ContextModule(val context: Context)

/** The app's object graph, one for the process. */
class AppComponent(val contextModule: ContextModule) {
    /**
     * Every get asks the Context for the same private file named by PREFERENCES.
     */
    val preferencesProvider = Provider { contextModule.context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) }
    val resourceProvider = Provider { ResourceProvider(contextModule.context) }
    val okHttpClientProvider = Provider { httpClient }
    /**
     * Lazy, so the SQLite file is opened and its tables created only on first access, and only
     * once.
     */
    val database by lazy { AppDatabase(contextModule.context) }
    val databaseCleanerProvider = Provider { DatabaseCleaner(database) }

    /**
     * A new Config on each call, built from the current preferences.
     */
    fun config() = Config(contextModule.context, preferencesProvider.get())

    /** Built on each call, so it follows the "baseUrl" setting. */
    fun retrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(config()[PropertiesEnum.BASE_URL] + "/")
        .client(okHttpClientProvider.get())
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    companion object {
        // Name of the private preferences file that every preferencesProvider call opens.
        const val PREFERENCES = "stbnative"

        @JvmStatic
        fun channelsRepository(container: AppComponent) =
            ChannelsRepository(container.database.channelDao, container.okHttpClientProvider.get(), container.config())

        @JvmStatic
        fun categoryRepository(container: AppComponent) = CategoryRepository(container.database.categoriesDao)
    }
}

class DependencyModule(val appComponent: AppComponent)
