/*
 * Reads remote configuration values from a repository backed by the shared prefs. It also stores
 * the remote config of a received InfoDto and passes that InfoDto on unchanged. The write runs as
 * a side effect of emission, so nothing is stored until the returned Observable is subscribed.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.InfoDto
import de.elnovel.mobitick.http.RemoteConfigDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.reactivex.Observable
import de.elnovel.mobitick.repository.MobitickRemoteConfigRepository
import de.elnovel.mobitick.repository.ProductRepository

class LocalRemoteConfigUseCase {
    private val mobitickRemoteConfigRepository =
        MobitickRemoteConfigRepository(ValviNor.services.mobitickSharedPrefs)

    private val productRepository = ProductRepository(ValviNor.services.mobitickSharedPrefs)

    fun get(remoteConfigKeyDto: RemoteConfigKeyDto): RemoteConfigDto =
        mobitickRemoteConfigRepository.get(remoteConfigKeyDto)

    fun getBoolean(remoteConfigKeyDto: RemoteConfigKeyDto): Boolean =
        mobitickRemoteConfigRepository.getBoolean(remoteConfigKeyDto)

    fun save(infoDTO: InfoDto): Observable<InfoDto> {
        return Observable.just(infoDTO)
            .doOnNext {
                // If the collection that save returns contains ZEITKARTEN_ENABLE or
                // PARTNER_PRODUCTS_ENABLE, the product repository is cleared; the else-if makes it
                // clear at most once per save.
                val presentBefore = mobitickRemoteConfigRepository.save(infoDTO.remoteConfig)
                if (presentBefore.contains(RemoteConfigKeyDto.ZEITKARTEN_ENABLE)) productRepository.clear()
                else if (presentBefore.contains(RemoteConfigKeyDto.PARTNER_PRODUCTS_ENABLE)) productRepository.clear()
            }
    }
}
