/*
 * Keeps a locally stored Abo in step with the backend. loadAbo fetches it when isLoggedInOnce
 * holds, and otherwise builds it from AboDto.none(). It then writes the result to AboRepository.
 * loadAboAndDetectChange reads the stored value before that write, so it can compare old with new.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.AboDto
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.model.Abo
import de.elnovel.mobitick.model.toModel
import de.elnovel.mobitick.repository.AboRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadUserAboUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val aboRepository: AboRepository = AboRepository(ValviNor.services.mobitickSharedPrefs),
    private val sessionUseCase: SessionUseCase = SessionUseCase(),
) {
    public suspend fun getAbo(): Abo? {
        // The repository read runs on Dispatchers.IO so callers on the main thread are not
        // blocked.
        return withContext(Dispatchers.IO) {
            aboRepository.abo
        }
    }

    @Deprecated("replace with getAbo",
        ReplaceWith("getAbo()"),
        DeprecationLevel.WARNING)
    public fun getAboBlocking(): Abo? {
        return aboRepository.abo
    }

    public suspend fun loadAbo(): Abo {
        val abo: Abo = (if (sessionUseCase.isLoggedInOnce()) {
                backendService.getAbo().toModel()
            }
            else {
                AboDto.none().toModel()
            })
        // The value is stored before it is returned, so a later getAbo sees it.
        aboRepository.abo = abo
        return abo
    }

    public suspend fun loadAboAndDetectChange(): Boolean {
        // When nothing is stored, Abo.withoutData() serves as the baseline.
        val oldAbo: Abo = (getAbo() ?: Abo.withoutData())
        val newAbo: Abo = loadAbo()
        return oldAbo != newAbo
    }
}
