/*
 * Shows a Compose search screen with a query field, a search button, and one button for each
 * provider the ProviderViewModel holds. The query stays inside this composition, while the list
 * follows the view model's providers flow, so results appear whenever the view model publishes
 * them after search. Picking a provider hands its name and this activity to DispatchRunnable kind
 * 22.
 */
package br.cdn.tv.br.stbnative.presentation.auth.searchProviders

import G.TvButton
import G.TvTextField
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ButtonDefaults
import app.provider.ProviderViewModel
import app.ui.DispatchRunnable
import br.cdn.tv.br.stbnative.StbApplication

/** Finds the operator's provider by name; choosing one returns it (result 607, extra "provider"). */
class SearchProvidersActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Index 10 picks the provider view model; CoreTest's name list maps that index to
        // ProviderViewModel.
        val viewModel = (application as StbApplication).viewModel<ProviderViewModel>(10)
        setContent {
            var query by remember { mutableStateOf("") }
            // Collecting as state recomposes the buttons below each time the flow emits a new
            // list.
            val providers by viewModel.providers.collectAsState()
            Column(
                Modifier.fillMaxSize().background(Color(0xFF101418)).padding(32.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                TvTextField(
                    value = query,
                    requestOnStart = true,
                    modifier = Modifier.fillMaxWidth(),
                    keyboardType = KeyboardType.Text,
                    placeholder = "Nome do provedor",
                    onValueChange = { query = it }
                )
                // Searches with whatever text is in the field at click time, empty included.
                TvButton(onClick = { viewModel.search(query) }, enabled = true, colors = ButtonDefaults.colors()) {
                    Text("Buscar")
                }
                // One button per provider in list order; an empty list leaves only the field and
                // the search button.
                providers.forEach { provider ->
                    TvButton(
                        onClick = { DispatchRunnable(22, provider.name, this@SearchProvidersActivity).run() },
                        enabled = true,
                        colors = ButtonDefaults.colors()
                    ) { Text(provider.name) }
                }
            }
        }
    }
}
