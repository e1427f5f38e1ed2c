/*
 * Keeps the stored network plans in step with the server in two stages. getNetworkPlansUpdates
 * compares the server's plan list with the stored plans. For each new or changed plan, it stores a
 * content-less placeholder with an empty image and updateablePlanFileSize set to the server size.
 * It also deletes stored plans the server no longer lists. updateNetworkPlan later fetches a
 * plan's full content and writes it into the record under its base id; for an id ending in
 * NetworkPlan.UPDATE_SUFFIX, it then drops that placeholder. Both methods build their own
 * DynamicDataClient and go through ServiceLocator2.getNetworkPlans().
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.controller

import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.model.NetworkPlan
import de.elnovel.mvgfahrplan.webservices.client.BaseRestClient
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException

import java.util.HashSet

import timber.log.Timber

class NetworkPlansUpdater {

    fun getNetworkPlansUpdates(useTestValues: Boolean) {
        val client = BackendRestClientFactory.create(DynamicDataClient::class.java, Config.getInstance())
        client.setUserAgent("MVG Fahrinfo Android 6.1")
        val localNetworkPlans = ServiceLocator2.getNetworkPlans().networkPlans
        // Starts as all stored ids. Each id the server still lists is removed below, so the ids
        // left afterwards are the plans to delete.
        val localPlanIds = HashSet<String>()
        for (networkPlan in localNetworkPlans) {
            localPlanIds.add(networkPlan.planId)
        }
        try {
            val remoteNetworkPlansResponse = client.getAvailablePlans(!useTestValues, false, null, null)
            for (remoteNetworkPlan in remoteNetworkPlansResponse.networkPlans) {
                localPlanIds.remove(remoteNetworkPlan.planId)
                // Also keeps the pending update entry of a listed plan: if the server lists "X",
                // both "X" and "X"+UPDATE_SUFFIX survive.
                localPlanIds.remove(remoteNetworkPlan.planId + NetworkPlan.UPDATE_SUFFIX)
                // Looks the stored plan up under the server's own id, never under the suffixed id.
                val localPlanRequest = getPlanById(remoteNetworkPlan.planId, localNetworkPlans)
                // Skip plans which are currently downloaded
                if (localPlanRequest != null && localPlanRequest.downloadIsRunning() && !localPlanRequest.downloadHasBeenTakingTooLong())
                    continue
                // An unparsable size is logged and treated as 0.
                val remoteFileSize = try {
                    Integer.parseInt(remoteNetworkPlan.fileSize)
                } catch (e: NumberFormatException) {
                    Timber.e(e, "Cannot parse file size integer " + remoteNetworkPlan.fileSize)
                    0
                }

                // Skip plans whose size or checksum is unchanged
                if (localPlanRequest != null && localPlanRequest.updateablePlanFileSize == remoteFileSize)
                    continue
                // A plan counts as current when both its checksum and its stored fileSize match.
                // The check above already skips plans whose pending updateablePlanFileSize equals
                // the server size.
                if (localPlanRequest != null && localPlanRequest.md5Hash == remoteNetworkPlan.md5Hash && localPlanRequest.fileSize == remoteFileSize)
                    continue

                // New plans are stored under the server id itself. Changed plans get a separate
                // entry: server "X" with a stored "X" becomes "X"+UPDATE_SUFFIX, and the stored
                // "X" record is not touched here.
                val id = remoteNetworkPlan.planId + if (localPlanRequest == null) "" else NetworkPlan.UPDATE_SUFFIX
                val updatePlan = getPlanById(id, localNetworkPlans)
                // A stored plan with updateablePlanFileSize above 0 still awaits its content, so
                // no second placeholder is created for it.
                val pendingUpdate = localPlanRequest != null && localPlanRequest.updateablePlanFileSize > 0
                if (updatePlan != null || pendingUpdate) {
                    // an update is already pending
                    continue
                }
                val md5Hash = remoteNetworkPlan.md5Hash
                // Placeholder built from list metadata. updateNetworkPlan later fills in the
                // content and resets updateablePlanFileSize to 0.
                val localPlan = NetworkPlan(id, md5Hash, remoteNetworkPlan.title, remoteNetworkPlan.validFrom, remoteNetworkPlan.provider)
                localPlan.updateablePlanFileSize = remoteFileSize
                localPlan.image = ByteArray(0)
                localPlan.sortIndex = remoteNetworkPlan.sortIndex
                localPlan.maxLatitude = remoteNetworkPlan.maxLatitude
                localPlan.maxLongitude = remoteNetworkPlan.maxLongitude
                localPlan.minLatitude = remoteNetworkPlan.minLatitude
                localPlan.minLongitude = remoteNetworkPlan.minLongitude
                localPlan.rotationAngle = remoteNetworkPlan.rotationAngle

                if (localPlanRequest == null) {
                    // We need to fetch the thumbnail.
                    val currentPlan = client.getPlan(remoteNetworkPlan.planId, !useTestValues, true, false)
                    localPlan.thumbnail = currentPlan.thumbnail
                } else
                    localPlan.thumbnail = localPlanRequest.thumbnail

                ServiceLocator2.getNetworkPlans().persistNetworkPlan(localPlan)

            }
        } catch (e: ResponseException) {
            Timber.e(e, "Cannot get available network plans.")
            // Returning here skips the deletion loop, so a failed list request removes no stored
            // plans; exceptions other than ResponseException are not caught.
            return
        }

        for (networkPlanId in localPlanIds) {
            ServiceLocator2.getNetworkPlans().removeNetworkPlan(networkPlanId)
        }
    }

    /**
     * Linear scan for an exact id match; returns null when no plan matches.
     */
    private fun getPlanById(planId: String, localNetworkPlans: List<NetworkPlan>): NetworkPlan? {
        return localNetworkPlans.firstOrNull() { localNetworkPlan -> localNetworkPlan.planId == planId }
    }

    /**
     * Returns true once the plan is persisted, and false when the server returns null or throws
     * ResponseException. Other exceptions reach the caller. If a monitor is given, it is attached
     * to this call's client to receive byte counts.
     */
    fun updateNetworkPlan(planId: String, monitor: BaseRestClient.Monitor?, useTestValues: Boolean): Boolean {
        val client = BackendRestClientFactory.create(DynamicDataClient::class.java, Config.getInstance())
        client.setUserAgent("MVG Fahrinfo Android 6.1")
        if (monitor != null)
            client.setMonitor(monitor)
        try {
            // Remove the update suffix from the id before requesting the plan.
            var requestedPlanId = planId
            // For example, "X"+UPDATE_SUFFIX is requested as "X"; ids without the suffix are used
            // unchanged.
            if (planId.endsWith(NetworkPlan.UPDATE_SUFFIX))
                requestedPlanId = planId.substring(0, planId.length - NetworkPlan.UPDATE_SUFFIX.length)

            val currentPlan = client.getPlan(requestedPlanId, !useTestValues, true, true)
            if (currentPlan == null) {
                Timber.w("Cannot load network plan from server.")
                return false
            }
            // Looked up under the base id. For a new plan this finds the placeholder stored under
            // that id; for an update it finds the existing plan, which is overwritten in place.
            var localPlan: NetworkPlan? = ServiceLocator2.getNetworkPlans().getPlan(requestedPlanId)
            if (localPlan == null) {
                // The plan was not yet persisted - so create a new one
                Timber.w("Cannot find plan in database: $planId")
                localPlan = NetworkPlan(currentPlan.planId, currentPlan.md5Hash, currentPlan.title, currentPlan.validFrom, currentPlan.provider)
            }
            // 0 marks that no content is pending any more, so getNetworkPlansUpdates no longer
            // treats the plan as awaiting download.
            localPlan.updateablePlanFileSize = 0
            localPlan.image = currentPlan.content
            localPlan.thumbnail = currentPlan.thumbnail
            localPlan.title = currentPlan.title
            localPlan.md5Hash = currentPlan.md5Hash
            localPlan.provider = currentPlan.provider
            localPlan.sortIndex = currentPlan.sortIndex
            localPlan.validFrom = currentPlan.validFrom
            localPlan.maxLatitude = currentPlan.maxLatitude
            localPlan.maxLongitude = currentPlan.maxLongitude
            localPlan.minLatitude = currentPlan.minLatitude
            localPlan.minLongitude = currentPlan.minLongitude
            localPlan.rotationAngle = currentPlan.rotationAngle
            var currentFileSize: Int
            try {
                currentFileSize = Integer.parseInt(currentPlan.fileSize)
            } catch (e: NumberFormatException) {
                Timber.e(e, "Cannot parse file size integer " + currentPlan.fileSize)
                currentFileSize = 0
            }

            // getNetworkPlansUpdates compares this stored size, together with md5Hash, with the
            // server's values on its next run.
            localPlan.fileSize = currentFileSize

            // The base record is written first; only after that is the suffixed placeholder
            // removed.
            ServiceLocator2.getNetworkPlans().persistNetworkPlan(localPlan)
            if (planId.endsWith(NetworkPlan.UPDATE_SUFFIX)) {
                ServiceLocator2.getNetworkPlans().removeNetworkPlan(planId)
            }
        } catch (e: ResponseException) {
            Timber.e(e, "Cannot download network plan.")
            return false
        }

        return true
    }

}
