package api.surroundingplan

import app.api.ApiClient
import de.elnovel.mvgfahrinfo.muenchen.client.surroundingplan.dto.SurroundingPlan
import de.elnovel.mvgfahrplan.webservices.client.model.Parameters

/**
 * Plans of the surroundings of stations (PDF): GET v2/surroundingplans for the list (without
 * content), GET v2/surroundingplans/{planId} for one plan.
 */
class SurroundingPlanClient : ApiClient() {

    fun fetchSurroundingPlans(world: Boolean): List<SurroundingPlan> =
        get("v2/surroundingplans", Parameters("world", world.toString()), Array<SurroundingPlan>::class.java).toList()

    fun fetchSurroundingPlan(planId: String, metaData: Boolean, withContent: Boolean): SurroundingPlan? {
        val parameters = Parameters("metaData", metaData.toString()).addParameter("withContent", withContent.toString())
        return get("v2/surroundingplans/$planId", parameters, SurroundingPlan::class.java)
    }
}
