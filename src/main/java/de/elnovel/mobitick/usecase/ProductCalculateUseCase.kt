/*
 * Sends the given user configuration to the backend calc call and returns its Observable
 * unchanged. The service always comes from ValviNor.services and cannot be injected.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.ProductCalcResponse
import de.elnovel.mobitick.http.ProductUsersConfigDto
import io.reactivex.rxjava3.core.Observable


class ProductCalculateUseCase {
    private val backendService: BackendService = ValviNor.services.backendService

    fun execute(config: ProductUsersConfigDto): Observable<ProductCalcResponse> = backendService.calc(config)

}
