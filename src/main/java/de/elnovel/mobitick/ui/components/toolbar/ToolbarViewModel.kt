/*
 * Holds the toolbar actions for the current navigation destination as a state flow and passes
 * clicks to the first provider that matches that destination.
 */
package de.elnovel.mobitick.ui.components.toolbar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.model.ToolbarAction
import de.elnovel.mobitick.ui.screens.ticket.TicketToolbar
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class ToolbarViewModel : ViewModel() {

    private val toolbarProvider = listOf<ToolbarActionProvider>(TicketToolbar())

    val toolbarState = MutableStateFlow(ToolbarState(actions = emptyList()))

    suspend fun destinationChanged(destination: MobitickNavDestination) {
        val remoteConfigUseCase = RemoteConfigUseCase()

        val newActions = toolbarProvider
            .firstOrNull { it.match(destination) }
            ?.actions(destination)
            .orEmpty()

        // Only a changed action list replaces the state; a destination that no provider matches
        // yields an empty list.
        if (toolbarState.value.actions != newActions) {
            toolbarState.value = ToolbarState(actions = newActions)
        }
    }

    /**
     * The handler is launched in viewModelScope, so it is cancelled when the ViewModel is cleared;
     * with no matching provider the click is ignored.
     */
    fun onActionClicked(destination: MobitickNavDestination, action: ToolbarAction) {
        toolbarProvider.firstOrNull { it.match(destination) }
            ?.also { provider ->
                viewModelScope.launch {
                    provider.onToolbarActionClicked(destination, action)
                }
            }
    }
}
