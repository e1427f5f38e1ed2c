/*
 * Keeps a locally stored set of supported defas ids and checks ids against it. update compares the
 * InfoDto hash with the stored hash to decide whether to refetch the set, and it always ends by
 * emitting the given InfoDto.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.InfoDto
import de.elnovel.mobitick.reactivex.Observable
import de.elnovel.mobitick.repository.DefasIdsRepository

class SupportedDefasIdsUseCase {

    private val defasIdsRepository =
        DefasIdsRepository(ValviNor.services.mobitickSharedPrefs)
    private val backendService = ValviNor.services.backendService

    fun has(defasId: String): Boolean = defasIdsRepository.defaIds.contains(defasId)

    fun update(infoDTO: InfoDto): Observable<InfoDto> {
        // When the hashes match, nothing is fetched. Otherwise the full list is fetched and stored
        // as a new HashSet together with the hash from the backend response, and the original
        // InfoDto is emitted after that write.
        return if (infoDTO.defasIDHash == defasIdsRepository.hash) {
            Observable.just(infoDTO)
        } else
            backendService.allSupportedDefasIds()
                .doOnNext {
                    defasIdsRepository.defaIds = HashSet<String>().apply {
                        addAll(it.defasIDs)
                    }
                    defasIdsRepository.hash = it.hash
                }
                .flatMap { Observable.just(infoDTO) }

    }
}
