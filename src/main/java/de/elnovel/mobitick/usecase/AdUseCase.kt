/*
 * Reads per-campaign visibility from AdRepository and copies the backend's ad data into that
 * repository.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.AdCampaignDto
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.model.toModel
import de.elnovel.mobitick.repository.AdRepository


import kotlinx.coroutines.flow.Flow
import io.reactivex.rxjava3.core.Single

class AdUseCase(
    private val adRepository: AdRepository = AdRepository(),
    private val backendService: BackendService = ValviNor.services.backendService,
) {

    fun shouldShowFlow(campaign: AdCampaignDto): Flow<Boolean> {
        return adRepository.shouldShowFlow(campaign)
    }

    fun syncAdsToServe(): Single<Unit> {
        // firstOrError keeps only the first mapped emission, so only the first ad response is
        // stored, and an empty stream gives an error instead of Unit.
        return backendService.getAds().map { ad -> adRepository.setAdInfo(ad.toModel()) }
            .firstOrError()
    }
}
