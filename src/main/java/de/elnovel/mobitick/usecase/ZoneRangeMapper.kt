/*
 * Serves as a flatMap function that turns a season-ticket zones response into a one-item ZoneRange
 * stream, or into a NoSeasonTicketFound error when the response has no zone range.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.http.SeasonTicketZonesResponse
import de.elnovel.mobitick.model.ZoneRange
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object ZoneRangeMapper : Function<SeasonTicketZonesResponse, ObservableSource<out ZoneRange>> {
    override fun apply(response: SeasonTicketZonesResponse): ObservableSource<out ZoneRange> {
        return if (response.zoneRange != null) {
            // If parse returns null, the !! throws, and flatMap passes that exception downstream
            // as a stream error.
            Observable.just(ZoneRange.parse(response.zoneRange!!)!!)
        } else
            Observable.error(NoSeasonTicketFound())
    }
}
