/*
 * Callbacks the plan list raises when a row is tapped or long-pressed.
 */
package de.elnovel.mobitick.view.plan

import android.view.View

interface EventHandler {

    fun click(item: PlanListItem)

    fun longPress(item: PlanListItem, view: View)
}
