/*
 * Loads plans from the backend and keeps downloaded copies, with their PDF data, in the local
 * database. A thumbnail URL is always derived from the plan id. Stored and backend plans are
 * compared by md5Hash to flag newer versions.
 */
package de.elnovel.mobitick.usecase

import android.content.Context

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.http.BackendService
import de.elnovel.mobitick.model.Plan
import de.elnovel.mobitick.repository.MobitickDatabase

class PlansUseCase(
    private val context: Context,
    private val backendService: BackendService = ValviNor.services.backendService,
    private val db: MobitickDatabase = ValviNor.services.database,
) {

    /**
     * A plan with a null planId gets a null thumbnail URL.
     */
    private fun Plan.setThumbnailUrl() {
        thumbnailUrl = planId?.let { backendService.planThumbnailUrl(it) }
    }

    /**
     * distinctBy keeps the first plan for each planId, so all plans with a null id collapse into
     * one.
     */
    suspend fun backend(): List<Plan> {
        return backendService.plans()
            .map { it.toModel() }
            .map { it.also { it.setThumbnailUrl() } }
            .distinctBy { it.planId }
    }

    suspend fun delete(plan: Plan) {
        db.planRepository.delete(plan, context)
    }

    /**
     * A plan without an id is returned unchanged and nothing is fetched. The PDF is fetched before
     * the stored copy is deleted, so a failed fetch leaves the old copy in place.
     */
    suspend fun download(plan: Plan): Plan {
        val id = plan.planId ?: return plan
        val image = backendService.planPdf(id)
        delete(plan)
        plan.image = image
        plan.downloaded = true
        db.planRepository.insert(plan, context)
        return plan
    }

    suspend fun downloaded(): List<Plan> {
        return db.planRepository.all()
            .map {
                // Every plan read from the database is marked as downloaded.
                it.also {
                    it.downloaded = true
                    it.setThumbnailUrl()
                }
            }
            .distinctBy { it.planId }
    }

    fun downloadedMarkAsUpdated(storedPlans: List<Plan>, backendPlans: List<Plan>) {
        backendPlans.forEach { backendPlan ->
            val storedPlan = storedPlans.firstOrNull { it.planId == backendPlan.planId }
            // This changes backendPlans in place. A stored plan with hash "a" and a backend plan
            // with the same id and hash "b" gives true, and a plan with no stored match gives
            // false.
            backendPlan.isUpdate = storedPlan != null && backendPlan.md5Hash != storedPlan.md5Hash
        }
    }

    suspend fun getImage(plan: Plan): ByteArray {
        // A null result from the repository is turned into a NullPointerException.
        return db.planRepository.loadImage(plan, context)
            ?: throw NullPointerException("image of network plan could not be loaded")
    }
}
