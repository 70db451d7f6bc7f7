/*
 * View model that bundles the channel, category, auth and password repositories with shared
 * preferences. It exposes them as public properties and adds no logic of its own.
 */
package app.live

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import app.auth.AuthRepository
import br.cdn.tv.br.stbnative.data.repository.CategoryRepository
import br.cdn.tv.br.stbnative.data.repository.ChannelsRepository
import br.cdn.tv.br.stbnative.data.repository.PasswordRepository

class LiveViewModel(
    val channelsRepository: ChannelsRepository,
    val categoryRepository: CategoryRepository,
    val authRepository: AuthRepository,
    val passwordRepository: PasswordRepository,
    val pref: SharedPreferences,
) : ViewModel()
