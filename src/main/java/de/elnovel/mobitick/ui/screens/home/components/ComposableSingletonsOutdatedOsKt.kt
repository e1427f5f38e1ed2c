/*
 * Holds two shared composable lambdas: one shows OutdatedOsUI with an empty callback, the other
 * wraps that in a Surface.
 */
package de.elnovel.mobitick.ui.screens.home.components

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

internal object ComposableSingletonsOutdatedOsKt {
  internal val `lambda-1`: @Composable () -> Unit = {
    OutdatedOsUI {}
  }

  internal val `lambda-2`: @Composable () -> Unit = {
    Surface(content = ComposableSingletonsOutdatedOsKt.`lambda-1`)
  }
}
