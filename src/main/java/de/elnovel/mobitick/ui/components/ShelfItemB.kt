/*
 * Draws the fixed text "Content" as the single item of the second shelf.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ShelfItemB() {
    Text("Content")
}
