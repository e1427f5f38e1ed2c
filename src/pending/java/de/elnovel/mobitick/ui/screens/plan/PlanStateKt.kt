@file:JvmName("PlanStateKt")

package de.elnovel.mobitick.ui.screens.plan

import de.elnovel.mobitick.model.Plan

/**
 * Fixed placeholder values; only title and file size vary. Every mock counts as downloaded, not
 * downloading and not an update.
 */
fun createMockPlan(title: String, fileSize: String = "10MB") = Plan(
    path = "plan1",
    agency = "mvv",
    fileSize = fileSize,
    version = "2021-11-11",
    thumbnail = byteArrayOf(0b01100101, 0b01100110, 0b01100111),
    isDownloading = false,
    downloaded = true,
    isUpdate = false,
    lat1 = 0.1,
    lon1 = 0.2,
    lat2 = 0.3,
    lon2 = 0.4,
    hashId = "hash",
    downloadProgress = 0.0,
    title = title,
    updatedAt = 1.0,
    thumbnailUrl = null
)

/**
 * Two downloaded and three available plans, with no backend error.
 */
fun createMockPlanState(): PlanState {
    val size1 = "763 kB"
    val size2 = "948 kB"
    val size3 = "649 kB"

    val downloadedPlans = listOf(
        createMockPlan("Netz- und Tarifplan München", size1),
        createMockPlan("Netz- und Tarifplan Region", size2)
    )

    val availablePlans = listOf(
        createMockPlan("Tramnetz", "172 kB"),
        createMockPlan("Verkehrslinienplan München", "891 kB"),
        createMockPlan("Barrierefreiheit", size3)
    )

    return PlanState(
        downloaded = downloadedPlans,
        available = availablePlans,
        errorBackend = false
    )
}
