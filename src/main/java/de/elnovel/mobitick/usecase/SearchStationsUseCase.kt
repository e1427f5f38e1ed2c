/*
 * Exposes the backend station search as an RxJava Single: the query and optional GPS coordinates
 * go to stationSearch inside a coroutine-backed rxSingle, and subscription happens on the IO
 * scheduler.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.model.GeoPosition
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.rx3.rxSingle

class SearchStationsUseCase {
    private val backendService: BackendService = ValviNor.services.backendService

    fun execute(q: String, gpsPosition: GeoPosition?): Single<List<StationDto>> {
        return rxSingle {
            // A null position sends null for both latitude and longitude.
            backendService.stationSearch(
                q,
                gpsPosition?.latitude,
                gpsPosition?.longitude
            )
        }.subscribeOn(Schedulers.io())
    }
}
