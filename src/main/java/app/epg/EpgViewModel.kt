/*
 * View model with no state, logic or dependencies of its own.
 */
package app.epg

import androidx.lifecycle.ViewModel

class EpgViewModel : ViewModel()
