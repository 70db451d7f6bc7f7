/*
 * Saves categories into the local database through the DAO, and offers no reads.
 */
package br.cdn.tv.br.stbnative.data.repository

import br.cdn.tv.br.stbnative.data.database.dao.CategoriesDao_Impl
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories

class CategoryRepository(private val dao: CategoriesDao_Impl) {
    fun saveAllCategories(categories: List<Categories>) = dao.insertAll(categories)
}
