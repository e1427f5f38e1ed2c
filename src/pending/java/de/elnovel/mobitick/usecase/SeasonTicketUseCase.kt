/*
 * Fetches, saves and deletes a season-ticket zone range through the backend. getZones switches to
 * the main thread before ZoneRangeMapper turns the response into a ZoneRange or a
 * NoSeasonTicketFound error, and saveZones sends the range in its encoded form.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.SeasonTicketZonesRequest
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.reactive.rxjava.AndroidSchedulers
import de.elnovel.mobitick.reactivex.Observable

class SeasonTicketUseCase {
    private val backendService = ValviNor.services.backendService

    fun deleteZones(): Observable<Unit> {
        return backendService.deleteSeasonTicketZones()
    }

    fun getZones(): Observable<ZoneRange> {
        return backendService.getSeasonTicketZones()
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(ZoneRangeMapper)
    }

    fun saveZones(zoneRange: ZoneRange): Observable<Unit> =
        backendService.saveSeasonTicketZones(SeasonTicketZonesRequest(zoneRange.encode()))

}
