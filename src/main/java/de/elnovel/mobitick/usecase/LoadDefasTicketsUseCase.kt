/*
 * Builds a DefasProductSearch from optional route, location, zone, time-card and validity inputs,
 * and sends it through the backend service. Each response emitted by the backend Observable is
 * mapped with toModel into a ProductsByDefasConfig. No request is sent until the returned
 * Observable is subscribed to.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.model.DefasProductSearch
import de.elnovel.mobitick.model.ProductsByDefasConfig
import de.elnovel.mobitick.model.toModel
import io.reactivex.rxjava3.core.Observable
import java.time.ZonedDateTime

class LoadDefasTicketsUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
) {

    /**
     * Only the ticket ID list is changed: a list such as ["7", "9"] becomes "7,9" and a null list
     * becomes an empty string. Every other argument is passed through as given, null or not.
     */
    fun execute(
        divaIdDeparture: Int?,
        divaIdDestination: Int?,
        efaLatitude: Double?,
        efaLongitude: Double?,
        efaTicketIDs: List<String>?,
        zeitkarte: String?,
        traveledZones: String?,
        alternativeTraveledZones: String?,
        validityBegin: ZonedDateTime?,
    ): Observable<ProductsByDefasConfig> =
        backendService.getDefasTickets(
            DefasProductSearch(
                efaTicketIDs?.joinToString(separator = ",") ?: "",
                divaIdDeparture,
                divaIdDestination,
                validityBegin,
                zeitkarte,
                traveledZones,
                alternativeTraveledZones,
                efaLatitude,
                efaLongitude
            )
        ).map { it.toModel() }

}
