/*
 * Asks the backend for a product default configuration for a tariff group, sending the optional
 * GPS coordinates, the consumer and the encoded season ticket from settings.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.model.GeoPosition

import io.reactivex.rxjava3.core.Observable

internal class ProductDefaultConfigUseCase {

    private val backendService: BackendService = ValviNor.services.backendService
    private val settingsUseCase = SettingsUseCase()

    fun execute(
        tarifGroup: String,
        gpsPosition: GeoPosition?,
        consumer: ProductConsumerDto?
    ): Observable<ProductDefaultConfigDto> {
        // A missing position sends null for both latitude and longitude. The season ticket is read
        // anew on each call rather than once at construction.
        return backendService.defaultConfig(
            tarifGroup,
            gpsPosition?.latitude,
            gpsPosition?.longitude,
            consumer,
            settingsUseCase.seasonTicket?.encode()
        )
    }
}
