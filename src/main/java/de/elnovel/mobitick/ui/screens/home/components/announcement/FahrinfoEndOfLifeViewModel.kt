/*
 * Calling openLink emits an OpenUrl event carrying a fixed app-store address through emitEvent,
 * and the class holds no state.
 */
package de.elnovel.mobitick.ui.screens.home.components.announcement

import androidx.lifecycle.ViewModel
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent

class FahrinfoEndOfLifeViewModel : ViewModel() {
    fun openLink() {
        emitEvent(Event.OpenUrl("https://play.google.com/store/apps/details?id=de.mvg.more"))
    }
}
