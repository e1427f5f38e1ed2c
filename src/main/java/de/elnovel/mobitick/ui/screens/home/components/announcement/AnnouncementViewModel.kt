/*
 * Publishes the current announcement as a StateFlow built from the announcement stream and the
 * current deprecation type. dismiss hands off to the announcement use case, and openLink emits an
 * OpenUrl event.
 */
package de.elnovel.mobitick.ui.screens.home.components.announcement

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.http.Announcement
import de.elnovel.mobitick.model.DeprecationType
import de.elnovel.mobitick.usecase.AnnouncementUseCase
import de.elnovel.mobitick.usecase.DeprecationUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AnnouncementViewModel : ViewModel() {
    private val announcementUseCase = AnnouncementUseCase()
    /**
     * combine emits nothing until both this deprecation flow and the announcement flow have
     * emitted once, so announcement stays null until then.
     */
    private val deprecationUseCase = DeprecationUseCase()

    // Announcements are hidden while the app version is deprecated with an error.
    val announcement: StateFlow<Announcement?> =
        combine(
            announcementUseCase.announcement,
            deprecationUseCase.currentDeprecationType()
        ) { announcement, type ->
            if (type == DeprecationType.Error) {
                null
            } else {
                announcement
            }
        }.flowOn(Dispatchers.IO)
          .flowOn(Dispatchers.Main)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    fun dismiss() {
        val auc = announcementUseCase
        // The work runs in viewModelScope, so it is cancelled if the view model is cleared.
        viewModelScope.launch {
            auc.dismiss()
        }
    }

    fun openLink(link: String) {
        // The link is passed on unchanged, and whatever handles OpenUrl does the opening.
        emitEvent(Event.OpenUrl(link))
    }
}
