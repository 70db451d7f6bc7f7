/*
 * Writes categories into the categories table. insertAll passes the list to MultiActionHandler
 * with kind 2, runForCategories passes each category with kind 1, and runForCategory writes one
 * row.
 */
package br.cdn.tv.br.stbnative.data.database.dao

import G.MultiActionHandler
import androidx.sqlite.SQLiteConnection
import br.cdn.tv.br.stbnative.data.database.AppDatabase
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories

class CategoriesDao_Impl(private val database: AppDatabase) {
    fun insertAll(categories: List<Categories>) {
        MultiActionHandler(2, this, categories).invoke(database.connection)
    }

    companion object {
        @JvmStatic
        fun runForCategory(dao: CategoriesDao_Impl, category: Categories, connection: SQLiteConnection) {
            // INSERT OR REPLACE overwrites the row with the same id, so saving the same list twice
            // adds no duplicates.
            connection.prepare("INSERT OR REPLACE INTO categories (id, name, rating, favicon) VALUES (?, ?, ?, ?)").use {
                it.bindLong(1, category.id.toLong())
                it.bindText(2, category.name)
                it.bindLong(3, category.rating.toLong())
                it.bindText(4, category.favicon)
                // use closes the statement after its single step, even when a bind or the step
                // throws.
                it.step()
            }
        }

        @JvmStatic
        fun runForCategories(dao: CategoriesDao_Impl, categories: List<Categories>, connection: SQLiteConnection) {
            categories.forEach { MultiActionHandler(1, dao, it).invoke(connection) }
        }
    }
}
