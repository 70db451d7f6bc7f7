/*
 * Opens one SQLite connection on the app's database file and creates the categories and channels
 * tables if they are missing. Both DAOs keep this instance and write through its connection.
 */
package br.cdn.tv.br.stbnative.data.database

import android.content.Context
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.driver.AndroidSQLiteDriver
import androidx.sqlite.execSQL
import br.cdn.tv.br.stbnative.data.database.dao.CategoriesDao_Impl
import br.cdn.tv.br.stbnative.data.database.dao.ChannelDao_Impl

/** The local store of categories and channels, on androidx.sqlite's framework driver. */
class AppDatabase(context: Context) {
    /**
     * mkdirs makes sure the database folder exists before the driver opens the file.
     */
    val connection: SQLiteConnection = AndroidSQLiteDriver().open(context.getDatabasePath(NAME).apply { parentFile?.mkdirs() }.path)
    val categoriesDao = CategoriesDao_Impl(this)
    val channelDao = ChannelDao_Impl(this)

    init {
        // IF NOT EXISTS makes reopening harmless, and an existing table keeps its current columns.
        connection.execSQL("CREATE TABLE IF NOT EXISTS categories (id INTEGER PRIMARY KEY NOT NULL, name TEXT NOT NULL, rating INTEGER NOT NULL, favicon TEXT NOT NULL)")
        // Each channel's category ids are stored as comma-joined text and aonly as 0 or 1, as
        // ChannelDao_Impl binds them.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS channels (id INTEGER PRIMARY KEY NOT NULL, aonly INTEGER NOT NULL, categories TEXT NOT NULL, " +
                "guide TEXT NOT NULL, hls TEXT NOT NULL, dash TEXT NOT NULL, logo TEXT NOT NULL, name TEXT NOT NULL, " +
                "number INTEGER NOT NULL, poster TEXT NOT NULL, rating INTEGER NOT NULL)"
        )
    }

    companion object {
        const val NAME = "stbnative.db"
    }
}
