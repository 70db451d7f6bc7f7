/*
 * Fetches a provider's categories, each with its channels, from providers/<source>/channels and
 * reports the outcome as a Resource. It also saves channels to the local table through the DAO.
 */
package br.cdn.tv.br.stbnative.data.repository

import br.cdn.tv.br.stbnative.data.database.dao.ChannelDao_Impl
import br.cdn.tv.br.stbnative.data.model.CategoriesResponse
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelData
import br.cdn.tv.br.stbnative.utils.Config
import br.cdn.tv.br.stbnative.utils.Resource
import br.cdn.tv.br.stbnative.utils.ResourceSuccessError
import br.cdn.tv.br.stbnative.utils.Status
import br.cdn.tv.br.stbnative.utils.fetch
import br.cdn.tv.br.stbnative.utils.parse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.OkHttpClient

class ChannelsRepository(private val dao: ChannelDao_Impl, private val client: OkHttpClient, private val config: Config) {
    /** The provider's categories with their channels; a failed request emits the unknown-error resource. */
    fun getAllChannelsAndCategories(source: String): Flow<Resource<List<CategoriesResponse>>> = flow {
        val result = ResourceSuccessError.of {
            client.fetch(config.url("providers", source, "channels").build()).parse<List<CategoriesResponse>>()
        }
        // A success must carry data because of the !!, and every other status is reported with the
        // same fixed message and no data.
        emit(if (result.status == Status.SUCCESS) Resource.Success(result.data!!) else Resource.Error("An unknown error occurred.", null))
    }

    fun saveAllChannels(channels: List<ChannelData>) = dao.insertAll(channels)
}
