/*
 * Supplies fixed composable lambdas for the plan list: headers for stored and backend plans, a red
 * error line, a centred spinner, and a preview of the screen with mock state. The first four run
 * in a LazyItemScope, so they serve as lazy list items. lambda_6 reads lambda_5 when the object
 * initialises, so lambda_5 must stay declared first.
 */
package de.elnovel.mobitick.ui.screens.plan

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme

// Shared composable lambdas of the plan list screen and its preview
object `ComposableSingletons$PlanListScreenKt` {

    /**
     * The stored header gets 16 dp top padding, less than the 24 dp the backend header uses.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(
            stringResource(R.string.mt_plans_stored),
            Modifier.padding(top = 16.dp, bottom = 8.dp)
        )
    }

    internal val lambda_2: @Composable LazyItemScope.() -> Unit = {
        SectionHeader(
            stringResource(R.string.mt_plans_backend),
            Modifier.padding(top = 24.dp, bottom = 8.dp)
        )
    }

    internal val lambda_3: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.mt_plans_error),
            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
            color = MTTheme.colors.accentRed
        )
    }

    /**
     * Filling the width lets CenterHorizontally centre the spinner across the row rather than at
     * its start.
     */
    internal val lambda_4: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            CircularProgressIndicator(color = MTTheme.colors.primaryLight)
        }
    }

    /**
     * Mock state, false and three empty callbacks make user actions do nothing here.
     */
    internal val lambda_5: @Composable () -> Unit = {
        MTPlanListScreen(createMockPlanState(), false, {}, {}, {})
    }

    internal val lambda_6: @Composable () -> Unit = {
        Surface(content = lambda_5)
    }
}
