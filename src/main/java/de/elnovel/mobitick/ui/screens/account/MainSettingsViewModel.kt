/*
 * Turns the settings menu's clicks into navigation: each handler launches a coroutine in
 * viewModelScope, which is cancelled when the view model is cleared, and emits a GoTo event for
 * one destination.
 */
package de.elnovel.mobitick.ui.screens.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.view.MobitickNavDestination

import kotlinx.coroutines.launch

class MainSettingsViewModel : ViewModel() {

    fun onOpenAccount() {
        viewModelScope.launch { this@MainSettingsViewModel.emitEvent(Event.GoTo(MobitickNavDestination.Account)) }
    }

    fun onOpenGeneralSettings() {
        viewModelScope.launch { this@MainSettingsViewModel.emitEvent(Event.GoTo(MobitickNavDestination.Settings)) }
    }
}
