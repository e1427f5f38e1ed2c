/*
 * Holds a composable lambda that creates a HomeScreenViewModel, wraps its content in MTTheme, and
 * shows FahrinfoEndOfLife while showEndOfLife is true, otherwise Deprecation.
 */
package de.elnovel.mobitick.view.suggestion

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.screens.home.HomeScreenViewModel
import de.elnovel.mobitick.ui.screens.home.components.announcement.FahrinfoEndOfLife
import de.elnovel.mobitick.ui.screens.home.components.deprecation.Deprecation

object TicketSuggestionViewImplComposables {
    val lambda1 = @Composable {
        val model : HomeScreenViewModel = HomeScreenViewModel()

        MTTheme {
            // Collecting the flow as state makes the content switch whenever showEndOfLife emits a
            // new value.
            val showWarning by model.showEndOfLife.collectAsState()
            if (showWarning) {
                FahrinfoEndOfLife()
            }
            else {
                Deprecation()
            }
        }
    }

}
