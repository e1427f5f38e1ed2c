/*
 * Records a help screen view once, when the view model is created, and turns a feedback request
 * into a navigation event to the feedback destination.
 */
package de.elnovel.mobitick.ui.screens.settings.helpandfeedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.launch

class HelpAndFeedbackViewModel : ViewModel() {

    init {
        trackScreen(Tracking.Screen.HELP)
    }
    fun onOpenFeedback() {
        // The event is emitted inside viewModelScope, which cancels it if the view model is
        // cleared first.
        viewModelScope.launch {
            this@HelpAndFeedbackViewModel.emitEvent(Event.GoTo(MobitickNavDestination.Feedback))
        }
    }
}
