/*
 * match reports whether a provider handles a destination. The suspending actions and
 * onToolbarActionClicked supply that destination's actions and receive a tapped one.
 */
package de.elnovel.mobitick.ui.components.toolbar

import de.elnovel.mobitick.model.ToolbarAction
import de.elnovel.mobitick.view.MobitickNavDestination

interface ToolbarActionProvider {
    fun match(destination: MobitickNavDestination): Boolean
    suspend fun actions(destination: MobitickNavDestination): List<ToolbarAction>
    suspend fun onToolbarActionClicked(
        destination: MobitickNavDestination,
        action: ToolbarAction
    )
}
