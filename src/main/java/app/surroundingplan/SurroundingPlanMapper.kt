package app.surroundingplan

import de.elnovel.mvgfahrinfo.muenchen.client.surroundingplan.dto.SurroundingPlan
import de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model.MediaAsset

object SurroundingPlanMapper {

    /**
     * The stored asset of a plan: titled with the plan id, in the given folder.
     */
    fun toMediaAsset(plan: SurroundingPlan, folder: String): MediaAsset =
        MediaAsset(folder, plan.planId).apply {
            content = plan.content
            fileSize = plan.fileSize
            md5Hash = plan.md5Hash
            minLatitude = plan.minLatitude
            maxLatitude = plan.maxLatitude
            minLongitude = plan.minLongitude
            maxLongitude = plan.maxLongitude
        }
}
