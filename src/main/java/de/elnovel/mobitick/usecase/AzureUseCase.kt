package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickConfig
import de.elnovel.mobitick.api.MobitickEnvironment
import de.elnovel.mobitick.http.HostAppDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.repository.BackendRepository
import io.reactivex.rxjava3.core.Single

class AzureUseCase(
    private val config: MobitickConfig = ValviNor.services.config,
    private val backendRepository: BackendRepository = BackendRepository(ValviNor.services.mobitickSharedPrefs),
    private val remoteConfigUseCase: RemoteConfigUseCase = RemoteConfigUseCase(),
    private val random: () -> Int = { (0..100).random() },
) {
    // In %
    val probability: Int
        get() {
            return if (config.environment == MobitickEnvironment.I) 100
            else backendRepository.azureProbability
        }

    var useAzure: Boolean
        get() {
            return if (config.environment == MobitickEnvironment.I) true
            else backendRepository.useAzure
        }
        set(value) {
            // Writes are dropped in environment I, matching the getter's fixed true.
            if (config.environment != MobitickEnvironment.I) backendRepository.useAzure = value
        }

    fun update(): Single<Unit> =
        Single.fromCallable {
            val key = when (config.hostApp) {
                HostAppDto.MVG_TICKETLAB -> RemoteConfigKeyDto.AZURE_PROBABILITY_MVG_TICKETS
                HostAppDto.MVG_FAHRINFO -> RemoteConfigKeyDto.AZURE_PROBABILITY_MVG_FAHRINFO
                HostAppDto.MVGO -> RemoteConfigKeyDto.AZURE_PROBABILITY_MVGO
            }

            // A missing config value counts as 0, which turns useAzure off.
            val target = remoteConfigUseCase.getInt(key) ?: 0
            val current = backendRepository.azureProbability

            // An unchanged probability leaves the earlier draw untouched.
            if (current != target) {
                backendRepository.azureProbability = target
                // The default random gives 0..100 inclusive, so target 30 yields true for rolls
                // 0..30, which is 31 of 101 outcomes; the bounds at 0 and 100 skip the roll.
                backendRepository.useAzure = when {
                    target <= 0 -> false
                    target >= 100 -> true
                    else -> random() <= target
                }
            }
        }
}
