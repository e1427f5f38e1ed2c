/*
 * Exposes the stored announcement unless it has been dismissed, and keeps the dismissal flag in
 * step with changes to the announcement's content.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.Announcement
import de.elnovel.mobitick.repository.AnnouncementRepository


import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import io.reactivex.rxjava3.core.Completable


class AnnouncementUseCase(
    private val announcementRepository: AnnouncementRepository =
        AnnouncementRepository(ValviNor.services.mobitickSharedPrefs),
) {

    /**
     * combine emits again whenever either the announcement or the dismissed flag changes, and a
     * dismissed announcement comes out as null.
     */
    val announcement: Flow<Announcement?>
        get() = combine(
            flow = announcementRepository.getAnnouncementFlow(),
            flow2 = announcementRepository.getDismissedFlow(),
            transform = { announcement, dismissed ->
                if (dismissed) null else announcement
            }
        )

    suspend fun dismiss() {
        withContext(Dispatchers.IO) { announcementRepository.dismissed = true }
    }

    fun set(announcement: Announcement): Completable {
        return Completable.fromAction {
            // The hash is compared before the new announcement is stored. Setting one with the
            // same hash leaves an earlier dismissal in place, while a new hash makes it visible
            // again.
            val changed = announcementRepository.hash != announcement.hash
            announcementRepository.announcement = announcement
            if (changed) announcementRepository.dismissed = false
        }
    }

    fun clear(): Completable {
        return Completable.fromAction {
            announcementRepository.clear()
        }
    }

    fun clearContent() {
        announcementRepository.clearContent()
    }
}
