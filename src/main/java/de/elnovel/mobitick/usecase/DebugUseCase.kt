package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.common.isFlavorP
import de.elnovel.mobitick.repository.SettingsRepository
import kotlinx.coroutines.flow.Flow

/**
 * The app scope is tried before the activity scope, and construction fails if neither implements
 * MobitickInfoHandler.
 */
class DebugUseCase(
    private val settingsRepository: SettingsRepository = SettingsRepository(ValviNor.services.mobitickSharedPrefs),
    private val mobitickInfoHandler: MobitickInfoHandler =
        (ValviNor.services.integratorAppScope as? MobitickInfoHandler)
            ?: (ValviNor.services.integratorActivityScope as? MobitickInfoHandler)
            ?: throw IllegalStateException("integrator not found for " + MobitickInfoHandler::class.java)
) {
    /**
     * Provides if the fahrinfo EndOfLife dialog should be shown
     */
    var debugForceFahrinfoEndOfLife: Boolean
        get() = when (mobitickInfoHandler.appInfos.appFlavor.isFlavorP()) {
            // For flavor P the getter always reads false, whatever is stored.
            true -> false
            else -> settingsRepository.debugForceFahrinfoEndOfLife
        }
        set(value) {
            // Stored even for flavor P, though the getter ignores it there.
            settingsRepository.debugForceFahrinfoEndOfLife = value
        }

    /**
     * Returns the flow, that says if the fahrinfo EndOfLife dialog should
     * be shown
     *
     * @return flow of providing the debugForceFahrinfoEndOfLife usage rule
     */
    fun getDebugForceFahrinfoEndOfLifeFlow(): Flow<Boolean> =
        settingsRepository.debugForceFahrinfoEndOfLifeFlow

    /**
     * Provides if the abo-error should be shown
     */
    var debugShowAboError: Boolean
        get() = when (mobitickInfoHandler.appInfos.appFlavor.isFlavorP()) {
            // For flavor P the abo error is always reported as off.
            true -> false
            else -> settingsRepository.debugShowAboError
        }
        set(value) {
            // Stored for every flavor; only the getter applies the flavor check.
            settingsRepository.debugShowAboError = value
        }
}
