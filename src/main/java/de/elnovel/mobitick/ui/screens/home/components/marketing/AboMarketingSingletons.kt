/*
 * Preview content that stacks two AboMarketing instances, with true and false as the first
 * argument and no-op callbacks, and places them inside a Surface.
 */
package de.elnovel.mobitick.ui.screens.home.components.marketing

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object AboMarketingSingletons {
  val lambda1: @Composable () -> Unit = {
    Column(
      modifier = Modifier) {
      AboMarketing(true, {})
      AboMarketing(false, {})
    }
  }

  val lambda2: @Composable () -> Unit = {
    Surface(content = lambda1)
  }
}
