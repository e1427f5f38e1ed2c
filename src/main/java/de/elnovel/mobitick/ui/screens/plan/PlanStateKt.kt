@file:JvmName("PlanStateKt")

package de.elnovel.mobitick.ui.screens.plan

import de.elnovel.mobitick.model.Plan

/**
 * Fixed placeholder values; only title, an id derived from it and file size vary. Every mock counts as downloaded, not
 * downloading and not an update.
 */
fun createMockPlan(title: String, fileSize: String = "10MB") = Plan(
    planId = "plan-$title",
    provider = "mvv",
    fileSize = fileSize,
    validFrom = "2021-11-11",
    image = byteArrayOf(0b01100101, 0b01100110, 0b01100111),
    isDownloading = false,
    downloaded = true,
    isUpdate = false,
    minLatitude = 0.1,
    minLongitude = 0.2,
    maxLatitude = 0.3,
    maxLongitude = 0.4,
    md5Hash = "hash",
    title = title,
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
