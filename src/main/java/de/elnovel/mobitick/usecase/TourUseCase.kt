/*
 * Tracks which tours have been seen, using a set stored in the settings repository. Marking and
 * resetting each copy the stored set, add or remove one tour, and write the whole set back.
 * Marking a seen tour again, or resetting an unseen one, leaves the contents unchanged.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickTour
import de.elnovel.mobitick.repository.SettingsRepository

internal class TourUseCase {

    private val mobitickSettingsRepository =
        SettingsRepository(ValviNor.services.mobitickSharedPrefs)

    fun hasTourAlreadySeen(tour: MobitickTour) =
        mobitickSettingsRepository.seenTours.contains(tour)

    fun markTourAsRead(tour: MobitickTour) {
        mobitickSettingsRepository.seenTours =
            mobitickSettingsRepository.seenTours
                .toMutableSet()
                .apply { add(tour) }
    }

    fun reset(tour: MobitickTour) {
        mobitickSettingsRepository.seenTours =
            mobitickSettingsRepository.seenTours
                .toMutableSet()
                .apply { remove(tour) }
    }

}
