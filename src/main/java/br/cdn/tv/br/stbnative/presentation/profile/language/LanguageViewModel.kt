/*
 * A view model with no state or methods of its own.
 */
package br.cdn.tv.br.stbnative.presentation.profile.language

import androidx.lifecycle.ViewModel

class LanguageViewModel : ViewModel()
