/*
 * Asks LoadDefasTicketsUseCase for the ticket offers that match a trip and reports whether any
 * passenger cluster holds at least one offer, delivering the answer on the main thread. The season
 * ticket from the settings is encoded and passed along, or null when none is set.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.model.TicketData
import de.elnovel.mobitick.reactive.observeOnMain
import io.reactivex.rxjava3.core.Observable


class CanBuyTicketsUseCase(
    private val settingsUseCase: SettingsUseCase = SettingsUseCase(),
    private val loadDefasTicketsUseCase: LoadDefasTicketsUseCase = LoadDefasTicketsUseCase(),
) {

    fun canBuyTickets(ticketData: TicketData): Observable<Boolean> {
        return loadDefasTicketsUseCase.execute(
            ticketData.divaIdDeparture,
            ticketData.divaIdDestination,
            ticketData.efaLatitude,
            ticketData.efaLongitude,
            ticketData.efaTicketIDs,
            settingsUseCase.seasonTicket?.encode(),
            ticketData.traveledZonesAsFormattedZoneRange(),
            ticketData.alternativeTraveledZonesAsFormattedZoneRange(),
            ticketData.validFrom
        ).map {
            // A null cluster counts the same as an empty one, so the result is true as soon as one
            // cluster has an entry, for example when only clusterKind is non-empty.
            it.clusterErwachsener?.isNotEmpty() == true ||
                    it.clusterU21?.isNotEmpty() == true ||
                    it.clusterKind?.isNotEmpty() == true ||
                    it.clusterGruppe?.isNotEmpty() == true ||
                    it.clusterHundFahrrad?.isNotEmpty() == true
        }.observeOnMain()
    }
}
