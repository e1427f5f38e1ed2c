/*
 * Builds the top app bar for the ticketing screens. createMTToolbar captures the cart, settings
 * and menu callbacks and returns a composable lambda that takes the screen, its actions and an
 * action handler, then forwards them all to MTToolbar. MTToolbar takes its title from
 * getTitleResId and always shows the cart item. The settings item slides and fades out on the
 * ticket detail, plan detail and plans screens. A menu item is added for each MoreVert action.
 */
package app.valvinor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.components.MTLargeTopAppBar
import de.elnovel.mobitick.api.MobitickScreen
import de.elnovel.mobitick.model.ToolbarAction
import de.elnovel.mobitick.ui.components.toolbar.MTToolbarActionItem
import de.elnovel.mobitick.ui.components.toolbar.MTToolbarCartActionItem
import de.elnovel.mobitick.ui.components.toolbar.MTToolbarMoreVerticalActionItem
import de.elnovel.mvgfahrinfo.muenchen.R

fun createMTToolbar(
	onCartClicked: () -> Unit,
	onSettingsClicked: () -> Unit,
	onMenu: () -> Unit
) =
	@Composable { screen: MobitickScreen, actions: List<ToolbarAction>, onToolbarAction: (ToolbarAction) -> Unit ->
		MTToolbar(
			screen = screen,
			actions = actions,
			onToolbarAction = onToolbarAction,
			onCartClicked = onCartClicked,
			onSettingsClicked = onSettingsClicked,
			onMenu = onMenu
		)
}

@Composable
fun MTToolbar(
	screen: MobitickScreen,
	actions: List<ToolbarAction>,
	onToolbarAction: (ToolbarAction) -> Unit,
	onCartClicked: () -> Unit,
	onSettingsClicked: () -> Unit,
	onMenu: () -> Unit
) {
	MTLargeTopAppBar(
		title = stringResource(id = screen.getTitleResId()),
		onMenu = onMenu,
		actions = {
			MTToolbarCartActionItem(onClick = onCartClicked)
			AnimatedVisibility(
				visible = screen != MobitickScreen.TICKET_DETAIL
					&& screen != MobitickScreen.PLAN_DETAIL
					&& screen != MobitickScreen.PLANS,
				enter = fadeIn() + slideInHorizontally(),
				exit = slideOutHorizontally() + fadeOut()
			) {
				// Hidden rather than removed, so leaving or entering one of the excluded screens
				// plays the enter or exit animation.
				MTToolbarActionItem(
					icon = R.drawable.settingsIcon,
					onClick = onSettingsClicked
				)
			}
			actions.forEach {
				// Only MoreVert actions produce an item; any other ToolbarAction draws nothing,
				// and because this when is a statement it need not cover every subtype.
				when (it) {
					is ToolbarAction.MoreVert -> {
						MTToolbarMoreVerticalActionItem(
							onClick = { onToolbarAction(it) }
						)
					}
				}
			}
		}
	)
}

/**
 * PLANS and PLAN_DETAIL share plansTitle, while FEEDBACK and every unlisted screen fall back to
 * ticketingTitle.
 */
fun MobitickScreen.getTitleResId() = when (this) {
	MobitickScreen.FEEDBACK -> R.string.ticketingTitle
	MobitickScreen.PLANS -> R.string.plansTitle
	MobitickScreen.PLAN_DETAIL -> R.string.plansTitle
	else -> R.string.ticketingTitle
}
