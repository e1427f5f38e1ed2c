/*
 * Wraps one composable to display; by default it renders nothing.
 */
package de.elnovel.mobitick.ui.components.modal

import androidx.compose.runtime.Composable

public class ModalContent(
  public val content: @Composable () -> Unit = ComposableSingletonsModalContentKt.`lambda-1`,
)
