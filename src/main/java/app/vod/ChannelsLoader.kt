/*
 * Feeds the repository's channels-and-categories flow for a source into a CategoryCollector until
 * the flow completes.
 */
package app.vod

class ChannelsLoader(private val viewModel: ChannelsViewModel, private val source: String) {
    suspend fun load() {
        viewModel.channelRepository.getAllChannelsAndCategories(source).collect(CategoryCollector(viewModel))
    }
}
