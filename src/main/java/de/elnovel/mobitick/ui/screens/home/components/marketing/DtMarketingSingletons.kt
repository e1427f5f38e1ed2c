/*
 * Preview content that puts the stateless DtMarketing with a no-op click inside a Surface.
 */
package de.elnovel.mobitick.ui.screens.home.components.marketing

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

internal object DtMarketingSingletons {
  val lambda1: @Composable () -> Unit = {
    DtMarketing(onClick = {})
  }

  val lambda2: @Composable () -> Unit = {
    Surface(content = lambda1)
  }
}
