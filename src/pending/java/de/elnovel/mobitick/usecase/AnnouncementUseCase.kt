package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.Announcement
import de.elnovel.mobitick.repository.AnnouncementRepository

import df.a_2

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

import vf.d1_2

class AnnouncementUseCase(
    private val announcementRepository: AnnouncementRepository =
        AnnouncementRepository(ValviNor.services.mobitickSharedPrefs),
) {

    /**
     * Emits null while the dismissed flag is set, otherwise the stored announcement; recomputed
     * whenever either repository flow changes.
     */
    val announcement: Flow<Announcement?>
        get() = combine(
            flow = announcementRepository.announcementFlow,
            flow2 = announcementRepository.dismissedFlow,
            transform = { announcement, dismissed ->
                if (dismissed) null else announcement
            }
        )

    suspend fun dismiss() {
        withContext(d1_2.b()) { announcementRepository.setDismissed(true) }
    }

    fun set(announcement: Announcement): a_2 {
        return a_2.d {
            // The hash must be read before setAnnouncement overwrites it; resending the same
            // announcement keeps it dismissed, a new hash shows it again.
            val changed = announcementRepository.hash != announcement.hash
            announcementRepository.setAnnouncement(announcement)
            if (changed) announcementRepository.setDismissed(false)
        }
    }

    fun clear(): a_2 {
        return a_2.d {
            announcementRepository.clear()
        }
    }

    fun clearContent() {
        announcementRepository.clearContent()
    }
}
