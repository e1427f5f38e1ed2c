/*
 * Emits an empty Spacer that takes up 6 dp of width and draws no content of its own.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun ShelfSpacer() {
    Spacer(modifier = Modifier.width(6.dp))
}
