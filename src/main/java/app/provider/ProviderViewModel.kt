/*
 * Runs each provider search in the view model's coroutine scope and publishes the resulting list
 * through a state flow.
 */
package app.provider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.cdn.tv.br.stbnative.data.model.Provider
import br.cdn.tv.br.stbnative.data.repository.ProviderRepository
import java.io.IOException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ProviderViewModel(private val repository: ProviderRepository) : ViewModel() {
    /**
     * Starts empty, and each finished search replaces the whole list.
     */
    val providers = MutableStateFlow<List<Provider>>(emptyList())

    /** Lists the providers that match; a failed request lists none. */
    fun search(query: String) {
        viewModelScope.launch {
            // Only an IOException becomes an empty list, and any other exception escapes the
            // coroutine.
            providers.value = try { repository.search(query) } catch (e: IOException) { emptyList() }
        }
    }
}
