/*
 * Reads remote configuration values through a shared-preferences repository, as nullable raw
 * entries, booleans, nullable ints or a boolean flow. The push notification flag depends on which
 * host app the config names. Saving an info DTO stores its remote config and, when the partner
 * products switch is among the saved keys, empties the product cache.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickConfig
import de.elnovel.mobitick.http.HostAppDto
import de.elnovel.mobitick.http.InfoDto
import de.elnovel.mobitick.http.RemoteConfigDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.repository.ProductRepository
import de.elnovel.mobitick.repository.RemoteConfigRepository


import kotlinx.coroutines.flow.Flow
import io.reactivex.rxjava3.core.Single

/**
 * Default arguments read ValviNor.services at construction, so the services must be set
 * up first.
 */
class RemoteConfigUseCase(
    private val remoteConfigRepository: RemoteConfigRepository = RemoteConfigRepository(
        ValviNor.services.mobitickSharedPrefs
    ),
    private val productRepository: ProductRepository = ProductRepository(
        ValviNor.services.mobitickSharedPrefs
    ),
    private val config: MobitickConfig = ValviNor.services.config,
) {
    fun get(remoteConfigKeyDto: RemoteConfigKeyDto): RemoteConfigDto? {
        return remoteConfigRepository.get(remoteConfigKeyDto)
    }

    fun getBoolean(remoteConfigKeyDto: RemoteConfigKeyDto): Boolean {
        return remoteConfigRepository.getBoolean(remoteConfigKeyDto)
    }

    fun getBooleanFlow(remoteConfigKeyDto: RemoteConfigKeyDto): Flow<Boolean> {
        return remoteConfigRepository.getBooleanFlow(remoteConfigKeyDto)
    }

    fun isPushNotificationEnabled(): Boolean {
        // Each host app reads its own push key; with no else branch, every host app value needs a
        // branch here for this when to compile.
        return when (config.hostApp) {
            HostAppDto.MVGO -> getBoolean(RemoteConfigKeyDto.ENABLE_PUSH_NOTIFICATIONS_MVGO)
            HostAppDto.MVG_FAHRINFO -> getBoolean(RemoteConfigKeyDto.ENABLE_PUSH_NOTIFICATIONS_FAHRINFO)
            HostAppDto.MVG_TICKETLAB -> getBoolean(RemoteConfigKeyDto.ENABLE_PUSH_NOTIFICATIONS_TICKETS6091)
        }
    }

    fun getInt(remoteConfigKeyDto: RemoteConfigKeyDto): Int? {
        return remoteConfigRepository.getInt(remoteConfigKeyDto)
    }

    fun save(infoDTO: InfoDto): Single<InfoDto> {
        // Nothing is stored until the Single is subscribed; each subscription writes again, then
        // emits the same DTO.
        return Single.just(infoDTO)
            .doOnSuccess {
                val keys = remoteConfigRepository.save(infoDTO.remoteConfig)
                // Other saved keys leave the product cache as it is.
                if (keys.contains(RemoteConfigKeyDto.PARTNER_PRODUCTS_ENABLE)) {
                    // Clear cached products, as products were activated or deactivated
                    productRepository.clear()
                }
            }
    }
}
