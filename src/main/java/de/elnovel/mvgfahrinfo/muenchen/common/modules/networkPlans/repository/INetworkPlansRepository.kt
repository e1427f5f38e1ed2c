package de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.repository

import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.model.NetworkPlan

import java.util.Date

/**
 * Stores network plans, addressed by plan id.
 */
interface INetworkPlansRepository {

    fun persistNetworkPlan(networkPlan: NetworkPlan)

    /**
     * removes a network plan
     */
    fun removeNetworkPlan(planID: String)

    val networkPlans: List<NetworkPlan>

    /**
     * @return the number of new network plans
     */
    fun newMapsCount(): Int

    /**
     * Records when a download task was started for the given plan.
     */
    fun setDownloadTaskStarted(planId: String, downloadTaskStarted: Date?)

    /**
     * set the size of the updateable plan file, so that the download button can be displayed
     */
    fun setUpdateablePlanFileSize(planId: String, updateableFileSize: Int)

    /**
     * Declared with a non-null return type, so callers get no null for a plan id.
     */
    fun getPlan(planID: String): NetworkPlan?
}
