/*
 * View model that carries the DRM repository and a SharedPreferences instance.
 */
package app.drm

import android.content.SharedPreferences
import androidx.lifecycle.ViewModel
import br.cdn.tv.br.stbnative.data.repository.DRMRepository

class DrmViewModel(val repository: DRMRepository, val pref: SharedPreferences) : ViewModel()
