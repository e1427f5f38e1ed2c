/*
 * Holds fixed composable lambdas for profile views, with one nested object per view, each holding
 * a screen lambda and a lambda that wraps it in a Surface.
 */
package de.elnovel.mobitick.view.profile

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.ui.screens.account.MTAccountScreen
import de.elnovel.mobitick.ui.screens.versions.MTVersionScreen

@Suppress("ClassName")
object ComposableSingletons {
  internal object AccountViewImplKt {
    //region Lambdas
    @JvmField
    val lambda_1: @Composable () -> Unit = {
      MTAccountScreen()
    }

    @JvmField
    val lambda_2: @Composable () -> Unit = {
      Surface(content = lambda_1)
    }
    //endregion
  }

  /**
   * Follows the same pattern as AccountViewImplKt, but for the version screen.
   */
  internal object VersionViewImplKt {
    //region Lambdas
    @JvmField
    val lambda_1: @Composable () -> Unit = {
      MTVersionScreen()
    }

    @JvmField
    val lambda_2: @Composable () -> Unit = {
      Surface(content = lambda_1)
    }
    //endregion
  }
}
