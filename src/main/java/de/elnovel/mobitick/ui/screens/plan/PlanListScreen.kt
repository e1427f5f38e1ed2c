/*
 * Renders the plan list screen as one lazy column. The column holds an optional offline banner and
 * title, a section of downloaded plans that can be swiped right to left to delete, and a section
 * of available plans that shows a loading, error or loaded state. The first overload collects the
 * view model's state and passes user actions to the second overload as callbacks. The second
 * overload keeps only per-row swipe state, so it can be previewed with mock data. The experimental
 * material opt-in is needed for SwipeToDismiss and its dismiss state.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class)

package de.elnovel.mobitick.ui.screens.plan

import android.annotation.SuppressLint
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Divider
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissValue
import androidx.compose.material.FractionalThreshold
import androidx.compose.material.Icon
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.Plan
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.NoInternet
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.screens.plan.components.PlanListEntry

@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun MTPlanListScreen(model: PlanListViewModel = viewModel()) {
	// collectAsState subscribes to the model's state, and every new value recomposes the stateless
	// screen below.
	val state = model.state.collectAsState()
	MTPlanListScreen(
		state.value,
		noInternetBannerEnabled = true,
		onDownload = { model.download(it) },
		onOpen = { model.open(it) },
		onDelete = { model.delete(it) },
	)
}

@Composable
fun MTPlanListScreen(
	state: PlanState,
	noInternetBannerEnabled: Boolean,
	onOpen: (Plan) -> Unit,
	onDownload: (Plan) -> Unit,
	onDelete: (Plan) -> Unit,
) {
	LazyColumn(
		modifier = Modifier
			.fillMaxWidth()
			.padding(horizontal = 16.dp)
	) {
		// The header item is always present, even when both the banner and the title are switched
		// off.
		item (key = "header") {
			if (noInternetBannerEnabled) NoInternet(true)
			if (ValviNor.services.config.showPlanScreenTitle) {
				Text(
					text = stringResource(R.string.mt_plans),
					modifier = Modifier.padding(top = 16.dp),
					fontSize = 21.dpText(),
					fontWeight = FontWeight.Bold
				)
			}
		}

		// The downloaded section, including its header, is left out entirely when nothing is
		// downloaded.
		if (state.downloaded.isNotEmpty()) {
			item(key = "downloaded-section") {
				SectionHeader(
					stringResource(R.string.mt_downloaded_plans),
					modifier = Modifier.padding(vertical = 16.dp))
			}

			// A plan without a planId falls back to its list index. The "downloaded-" prefix keeps
			// these keys apart from the available section's keys for the same plan.
			items(
				state.downloaded,
				key = { plan -> "downloaded-${plan.planId ?: state.downloaded.indexOf(plan)}" },
			) { plan ->
				val currentFraction = remember { mutableFloatStateOf(0f) }
				val dismissState = rememberDismissState(
					confirmStateChange = {
						// only delete once the swipe passed the threshold towards a dismissed value
						if (currentFraction.floatValue >= 0.25f && it != DismissValue.Default) {
							onDelete(plan)
							true
						} else {
							false
						}
					},
				)

				// After a confirmed delete, the row is reset to its resting position instead of
				// staying swiped off-screen. LaunchedEffect runs the reset once while the row
				// stays in that state.
				if (dismissState.currentValue != DismissValue.Default) {
					LaunchedEffect(Unit) {
						dismissState.reset()
					}
				}

				// The delete icon grows from 0 to 1 only once the swipe's target leaves Default,
				// that is, once the threshold has been passed.
				val scale by animateFloatAsState(
					if (dismissState.targetValue == DismissValue.Default) 0f else 1f,
					label = ""
				)

				SwipeToDismiss(
					state = dismissState,
					background = {
						val color = when (dismissState.targetValue) {
							DismissValue.Default -> Color.White
							else -> Color.Red
						}
						val alignment = Alignment.CenterEnd
						Box(
							Modifier
								.fillMaxWidth()
								.background(color),
							contentAlignment = alignment,
						) {
							// Copies the current progress each time the background recomposes, so
							// the confirmation check sees the latest fraction.
							currentFraction.floatValue = dismissState.progress.fraction
							Icon(
								Icons.Default.Delete,
								contentDescription = "",
								modifier = Modifier
									.scale(scale)
									.padding(end = 8.dp),
							)
						}
					},
					dismissContent = {
						PlanListEntry(
							plan,
							onClick = { onOpen(plan) },
						)
					},
					directions = setOf(DismissDirection.EndToStart),
					dismissThresholds = { FractionalThreshold(0.25f) }
				)
			}
		}

		item(key = "available-section") {
			SectionHeader(
				stringResource(R.string.mt_available_plans),
				modifier = Modifier.padding(vertical = 16.dp))
		}

		// A backend error takes priority. A null list means loading, and only a non-null list is
		// shown as entries.
		if (state.errorBackend) {
			item {
				Text(
					text = stringResource(R.string.mt_plans_unavailable),
					fontSize = 15.dpText(),
					color = MTTheme.colors.colors.error
				)
			}
		} else if (state.available == null) {
			// still loading
			item {
				Text(
					text = stringResource(R.string.mt_loading),
					fontSize = 15.dpText(),
				)
			}
		} else {
			// Tapping an available plan calls onDownload rather than onOpen.
			items(state.available, key = { plan -> plan.planId ?: state.available.indexOf(plan) }) { plan ->
				PlanListEntry(
					plan,
					showUpdates = true,
					onClick = { onDownload(plan) },
				)
			}
		}
	}
}

@Preview
@Composable
fun PreviewPlanLIst() {
	MTTheme {
		// Uses mock state with the offline banner off.
		MTPlanListScreen(
			state = createMockPlanState(),
			noInternetBannerEnabled = false,
			onOpen = { },
			onDownload = { },
			onDelete = { },
		)
	}
}

@Composable
internal fun SectionHeader(text: String, modifier: Modifier = Modifier) {
	// Bold section title above a divider in the theme's lightest secondary colour.
	Column(
		modifier = modifier,
		verticalArrangement = Arrangement.Top,
		horizontalAlignment = Alignment.Start
	) {
		Text(
			text = text,
			modifier = Modifier.padding(bottom = 8.dp),
			fontSize = 18.dpText(),
			fontWeight = FontWeight.Bold
		)
		Divider(
			color = MTTheme.colors.secondaryLightest
		)
	}
}
