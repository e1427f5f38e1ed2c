/*
 * Draws the fixed text "Content" as the single item of the first shelf.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ShelfItemA() {
    Text("Content")
}
