/*
 * Rows of the plan list. The adapter gives each variant its own layout, and Available marks a
 * download in progress.
 */
package de.elnovel.mobitick.view.plan

import androidx.annotation.StringRes
import de.elnovel.mobitick.model.Plan

sealed class PlanListItem {
    object Loading : PlanListItem()
    data class Available(val plan: Plan, val downloading: Boolean = false) : PlanListItem()
    data class Caption(@StringRes val textId: Int) : PlanListItem()
    data class Downloaded(val plan: Plan) : PlanListItem()
}
