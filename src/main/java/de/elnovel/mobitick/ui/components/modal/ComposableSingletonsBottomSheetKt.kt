/*
 * Holds a shared composable lambda that emits nothing when invoked.
 */
package de.elnovel.mobitick.ui.components.modal

import androidx.compose.runtime.Composable

internal object ComposableSingletonsBottomSheetKt {
  internal val `lambda-1`: @Composable () -> Unit = {
  }
}
