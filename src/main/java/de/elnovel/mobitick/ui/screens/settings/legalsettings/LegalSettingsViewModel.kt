/*
 * Turns a click on the licenses entry into an app-wide navigation event: onOpenLicenses launches a
 * coroutine in viewModelScope that emits GoTo for the SoftwareLicenses destination.
 */
package de.elnovel.mobitick.ui.screens.settings.legalsettings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.launch

class LegalSettingsViewModel: ViewModel() {
    fun onOpenLicenses() {
        viewModelScope.launch {
            emitEvent(Event.GoTo(MobitickNavDestination.SoftwareLicenses))
        }
    }
}
