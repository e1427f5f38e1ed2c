package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.InfoDto
import de.elnovel.mobitick.model.DeprecationType
import de.elnovel.mobitick.repository.DeprecationRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import io.reactivex.rxjava3.core.Single

class DeprecationUseCase(
    private val deprecationRepository: DeprecationRepository = DeprecationRepository(ValviNor.services.mobitickSharedPrefs)
) {
    /**
     * Returns the current deprecationType which will be emitted whenever
     * the underlying deprecation data changes.
     */
    fun currentDeprecationType(): Flow<DeprecationType> = forceUpdateInDays()
        .map {
            // Matches the has* checks: positive days give Warning, exactly zero gives Error, and
            // negative gives None.
            when {
                // For example, 3 gives Warning and -1 gives None.
                it > 0 -> DeprecationType.Warning
                it == 0L -> DeprecationType.Error
                else -> DeprecationType.None
            }
        }

    /**
     * Returns the current forceUpdateInDays which will be emitted whenever
     * the underlying forceUpdateInDays changes. The update is needed in
     * forceUpdateInDays days.
     */
    fun forceUpdateInDays(): Flow<Long> = deprecationRepository.forceUpdateInDaysFlow

    /**
     * Returns true if there is a user update needed for deprecation.
     */
    fun hasDeprecationError(): Boolean = deprecationRepository.forceUpdateInDays == 0L

    /**
     * Returns true if there is a future deprecation in time. No user update might be
     * required yet.
     */
    fun hasDeprecationWarning(): Boolean = deprecationRepository.forceUpdateInDays > 0


    /**
     * Returns true if any kind of deprecation exists. No user update might be
     * required yet.
     */
    fun hasDeprecationWarningOrError(): Boolean =
        hasDeprecationWarning() || hasDeprecationError()

    /**
     * Updates the deprecation data based on the given data.
     */
    fun update(info: InfoDto) {
        // Overwrites the stored day count, so collectors of the flows see the new type.
        deprecationRepository.forceUpdateInDays = info.forceUpdateInDays
    }

    /**
     * Updates the deprecation data based on the given data asynchronously.
     */
    fun updateObservable(info: InfoDto): Single<Unit> {
        // The same write as update, wrapped in a Single.
        return Single.fromCallable {
            deprecationRepository.forceUpdateInDays = info.forceUpdateInDays
        }
    }
}
