/*
 * Immutable holder of toolbar actions; equality compares the list contents.
 */
package de.elnovel.mobitick.ui.components.toolbar

import de.elnovel.mobitick.model.ToolbarAction

data class ToolbarState(val actions: List<ToolbarAction>)
