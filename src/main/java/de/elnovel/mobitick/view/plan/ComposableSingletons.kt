/*
 * Holds fixed composable lambdas for the plan list view: lambda_1 draws the plan list screen.
 */
package de.elnovel.mobitick.view.plan

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.ui.screens.plan.MTPlanListScreen

@Suppress("ClassName")
object ComposableSingletons {
  internal object PlanListViewImplKt {
    //region Lambdas
    @JvmField
    val lambda_1: @Composable () -> Unit = {
      MTPlanListScreen()
    }

    /**
     * Wraps lambda_1 in a Surface, reading it each time it runs, so this is the full content
     * PlanListViewImpl hands to the theme.
     */
    @JvmField
    val lambda_2: @Composable () -> Unit = {
      Surface(content = lambda_1)
    }
    //endregion
  }
}
