/*
 * Renders a ModalContent's composable, given directly or taken from the latest value of a
 * StateFlow.
 */
@file:JvmName("ModalContentKt")

package de.elnovel.mobitick.ui.components.modal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.StateFlow

@Composable
public fun ShowModalContent(contentFlow: StateFlow<ModalContent>) {
  // Collecting as state makes each new emission trigger recomposition here.
  val contentHolder = contentFlow.collectAsState()
  ShowModalContent(contentHolder.value)
}

@Composable
public fun ShowModalContent(content: ModalContent) {
  content.content()
}
