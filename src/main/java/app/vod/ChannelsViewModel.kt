/*
 * Holds the shared state for channel loading. It carries the repositories that CategoryCollector
 * saves through, the mutable lists it appends to and the flows it publishes on. Each flow is also
 * exposed through a read-only view.
 */
package app.vod

import androidx.lifecycle.ViewModel
import br.cdn.tv.br.stbnative.data.repository.CategoryRepository
import br.cdn.tv.br.stbnative.data.repository.ChannelsRepository
import br.cdn.tv.br.stbnative.presentation.channel.data.Categories
import br.cdn.tv.br.stbnative.presentation.channel.data.ChannelData
import br.cdn.tv.br.stbnative.utils.ResourceProvider
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class ChannelsViewModel(
    val channelRepository: ChannelsRepository,
    val categoryRepository: CategoryRepository,
    resourceProvider: ResourceProvider

) : ViewModel() {
    // Receives the loaded channel list
    val channelsState = MutableStateFlow<List<ChannelData>>(emptyList())
    /**
     * A read-only view of channelsState, whose nullable element type only widens what collectors
     * see.
     */
    val channelsStateFlow: StateFlow<List<ChannelData>?> = channelsState.asStateFlow()

    // Receives the loaded category list
    val categoriesState = MutableStateFlow<List<Categories>>(emptyList())
    val categoriesStateFlow: StateFlow<List<Categories>?> = categoriesState.asStateFlow()

    /**
     * A replay of 1 lets a collector that subscribes late still receive the last error event.
     */
    val eventState = MutableSharedFlow<Boolean>(replay = 1)
    val eventFlow: SharedFlow<Boolean?> = eventState.asSharedFlow()

    /**
     * These buffers keep every merged category and channel, and the same instances are emitted on
     * the state flows.
     */
    val categories: ArrayList<Categories> = ArrayList<Categories>()
    val channels: ArrayList<ChannelData> = ArrayList<ChannelData>()

}
