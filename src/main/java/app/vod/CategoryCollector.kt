/*
 * Takes resources from a categories flow and merges them into the view model's shared lists. An
 * error resource only fires the event flow. Any other resource has its categories and their
 * channels converted, appended when not already present, saved through both repositories and then
 * published on the state flows. The lists live on the view model, so entries build up across
 * emissions.
 */
package app.vod

import br.cdn.tv.br.stbnative.data.model.CategoriesResponse
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelData
import br.cdn.tv.br.stbnative.utils.Resource
import kotlinx.coroutines.flow.FlowCollector

class CategoryCollector(private val viewModel: ChannelsViewModel) : FlowCollector<Resource<List<CategoriesResponse>>> {
    override suspend fun emit(value: Resource<List<CategoriesResponse>>) {
        handleResource(value)
    }

    private suspend fun handleResource(resource: Resource<List<CategoriesResponse>>) {
        val categories = viewModel.categories
        // Any Error raises the event; every other value is merged as data.
        if (resource is Resource.Error) {
            viewModel.eventState.tryEmit(true)
        } else {
            // Null data counts as empty, and the current lists are still saved and published
            // again.
            val responseCategories = resource.data ?: emptyList<CategoriesResponse>()
            for (c in responseCategories) {
                val category = Categories(c.id, c.name, c.rating.toInt(), c.favicon)
                // contains() compares by equals, so an item equal to one already held is skipped.
                if (!categories.contains(category)) {
                    categories.add(category)
                }

                val channels = c.channels
                val channelsList = viewModel.channels
                for (ch in channels) {
                    val channel = ChannelData(ch.aonly, ch.categories, ch.guide, ch.hls, ch.dash, ch.id.toInt(), ch.logo ?: "", ch.name, ch.number, ch.poster ?: "", ch.rating.toInt())
                    if (!channelsList.contains(channel)) {
                        channelsList.add(channel)
                    }
                }
            }
            viewModel.categoryRepository.saveAllCategories(categories)
            viewModel.channelRepository.saveAllChannels(viewModel.channels)
            // Both lists are sent after saving.
            viewModel.channelsState.emit(viewModel.channels)
            viewModel.categoriesState.emit(categories)
        }
    }
}
