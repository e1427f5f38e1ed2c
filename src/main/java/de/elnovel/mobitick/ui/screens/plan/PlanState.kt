/*
 * Immutable screen state: downloaded plans, nullable available plans and a backend-error flag.
 */
package de.elnovel.mobitick.ui.screens.plan

import de.elnovel.mobitick.model.Plan

data class PlanState(
    val downloaded: List<Plan> = emptyList(),
    val available: List<Plan>? = emptyList(),
    val errorBackend: Boolean = false
)
