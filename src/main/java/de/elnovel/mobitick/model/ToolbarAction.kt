/*
 * Sealed set of toolbar actions, with MoreVert as its single stateless case.
 */
package de.elnovel.mobitick.model

sealed class ToolbarAction {
	data object MoreVert : ToolbarAction()
}
