/*
 * Revokes tickets by deleting them from the local database and then confirming to the backend only
 * the ids that were actually removed. execute only passes the dto's revoke list to revoke, which
 * calls deleteFromDatabase before backendService.revokeConfirm.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.http.InfoDto
import de.elnovel.mobitick.repository.MobitickDatabase

class RevokeUseCase(
    private val backendService: BackendService = ValviNor.services.backendService,
    private val db: MobitickDatabase = ValviNor.services.database
) {
    /**
     * Returns null only for null input; ids with no stored ticket or a failed delete are dropped,
     * so ["a","b"] with only "a" deleted gives ["a"].
     */
    private fun deleteFromDatabase(uuids: List<String>?): List<String>? {
        return uuids?.mapNotNull { uuid ->
            val ticket = db.ticketRepo.findByUuid(uuid)
            if(ticket != null && db.ticketRepo.delete(ticket)) {
                return@mapNotNull uuid
            } else {
                return@mapNotNull null
            }
        }
    }

    suspend fun execute(infoDTO: InfoDto): InfoDto {
        if(infoDTO.revoke.isNotEmpty()) {
            revoke(infoDTO.revoke)
        }

        // The dto is returned unchanged whether or not anything was revoked.
        return infoDTO
    }

    suspend fun revoke(uuids: List<String>): List<String> {
        if(uuids.isEmpty()) return emptyList()
        val toBeConfirmed = deleteFromDatabase(uuids)

        // The backend is only called when at least one ticket was deleted.
        if(toBeConfirmed != null && toBeConfirmed.isNotEmpty()) {
            backendService.revokeConfirm(toBeConfirmed)
        } else {
            return emptyList()
        }

        return toBeConfirmed
    }
}
