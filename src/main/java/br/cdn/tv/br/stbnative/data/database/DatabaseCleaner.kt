package br.cdn.tv.br.stbnative.data.database

import androidx.sqlite.execSQL

/** Empties the local tables when the session ends. */
class DatabaseCleaner(private val database: AppDatabase) {
    fun clear() {
        database.connection.execSQL("DELETE FROM categories")
        database.connection.execSQL("DELETE FROM channels")
    }
}
