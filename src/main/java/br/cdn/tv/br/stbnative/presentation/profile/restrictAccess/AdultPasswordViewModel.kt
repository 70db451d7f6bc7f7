/*
 * A view model that exposes its PasswordRepository and adds nothing else.
 */
package br.cdn.tv.br.stbnative.presentation.profile.restrictAccess

import androidx.lifecycle.ViewModel
import br.cdn.tv.br.stbnative.data.repository.PasswordRepository

class AdultPasswordViewModel(val repository: PasswordRepository) : ViewModel()
