/*
 * Display contract through which the plan list presenter pushes rows, errors, failed downloads and
 * context menus.
 */
package de.elnovel.mobitick.view.plan

import android.view.View

interface PlanListView {
    fun showItems(items: List<PlanListItem>)
    fun downloadFailed(plan: de.elnovel.mobitick.model.Plan)
    fun showError(exception: Throwable)
    fun showContextMenu(anchor: View)
}
