/*
 * Requests a product configuration for a defas id from the backend. It attaches the integrator's
 * GPS latitude and longitude when a position is available and passes null coordinates otherwise,
 * while the station ids and validity begin go through unchanged, nulls included.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.ProductByDefasConfigDto
import de.elnovel.mobitick.reactivex.Observable

class LoadProductUseCase() {
    private val backendService = ValviNor.services.backendService
    private val integrator = ValviNor.services.integrator

    fun execute(

        defasId: String,
        departureDivaId: String?,
        destinationDivaId: String?,
        validityBegin: Long?
    ): Observable<ProductByDefasConfigDto> {
        // The position is read once, when execute is called.
        val location = integrator.gpsPosition()
        return backendService.defaultConfigByDefas(
            defasId,
            departureDivaId,
            destinationDivaId,
            location?.latitude,
            location?.longitude,
            validityBegin
        )
    }
}
