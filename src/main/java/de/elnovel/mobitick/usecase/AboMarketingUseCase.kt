package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.AboMarketingData
import de.elnovel.mobitick.repository.AboMarketingRepository

class AboMarketingUseCase {

    /**
     * Resolved at construction, so ValviNor services must already be set up.
     */
    private val repository: AboMarketingRepository = ValviNor.services.aboMarketingRepository

    suspend fun loadData(): AboMarketingData {
        return repository.all()
    }
}
