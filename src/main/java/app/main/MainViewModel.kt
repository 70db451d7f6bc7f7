/*
 * View model that bundles the auth, category and channel repositories as public properties, with
 * no state or logic of its own.
 */
package app.main

import androidx.lifecycle.ViewModel
import app.auth.AuthRepository
import br.cdn.tv.br.stbnative.data.repository.CategoryRepository
import br.cdn.tv.br.stbnative.data.repository.ChannelsRepository

class MainViewModel(
    val authRepository: AuthRepository,
    val categoryRepository: CategoryRepository,
    val channelsRepository: ChannelsRepository,
) : ViewModel()
