/*
 * Shows the first page of a plan's PDF as a zoomable image, with a progress spinner while it loads
 * and an error text if loading fails. The composable reads the view model's bitmap and error
 * flows, starts a load when the plan changes, and clears the view model's state when it leaves
 * composition.
 */
package de.elnovel.mobitick.ui.screens.plan

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.Plan
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.screens.plan.components.ZoomableImage

@Composable
fun MTPlanDetailScreen(
    plan: Plan,
    model: PlanDetailViewModel = viewModel(),
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current
) {
    val bmp by model.bitmap.collectAsState()
    val error by model.error.collectAsState()
    // Keyed on the plan, so loading restarts only when a different plan arrives, not on each
    // recomposition; initialize cancels any load still running.
    LaunchedEffect(plan) { model.initialize(plan) }

    bmp?.let { ZoomableImage(it) }

    // The spinner shows only while neither a bitmap nor the error flag is set.
    if (bmp == null && !error) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(color = MTTheme.colors.primaryLight)
        }
    }

    if (error) {
        Text(
            text = stringResource(R.string.mt_plan_details_error),
            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
            color = MTTheme.colors.accentRed
        )
    }

    // onDispose runs when this composable leaves composition or the lifecycle owner changes, so
    // the next use of the view model starts again from the loading state.
    DisposableEffect(lifecycleOwner) {
        onDispose { model.reset() }
    }
}
