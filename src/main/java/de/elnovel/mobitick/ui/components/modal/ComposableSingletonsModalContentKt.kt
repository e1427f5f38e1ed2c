package de.elnovel.mobitick.ui.components.modal

import androidx.compose.runtime.Composable

/**
 * Single shared instance, so every default ModalContent reuses one lambda.
 */
public object ComposableSingletonsModalContentKt {
  // Default modal content that renders nothing.
  internal val `lambda-1`: @Composable () -> Unit = {
  }
}
