/*
 * View model for the details screen, holding nothing yet.
 */
package app.vod

import androidx.lifecycle.ViewModel

class DetailsViewModel : ViewModel()
