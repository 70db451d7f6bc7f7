/*
 * View model that only carries the VOD repository for its users.
 */
package app.catalog

import androidx.lifecycle.ViewModel
import br.cdn.tv.br.stbnative.data.repository.VodRepository

class VodViewModel(val repository: VodRepository) : ViewModel()
