/*
 * Stacks three Shelf calls in a horizontally centred Column with 16 dp between them, giving each
 * one a header string and a block that adds its content.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

@Composable
fun ShelfHeaders() {
    Column(
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment =  Alignment.CenterHorizontally
    ) {
        // Each shelf's block adds exactly one item, drawn in turn by ShelfItemA, ShelfItemB and
        // ShelfItemC.
        Shelf("Header A") {
            item {
                ShelfItemA()
            }
        }
        Shelf("Header B") {
            item {
                ShelfItemB()
            }
        }
        Shelf("Header C") {
            item {
                ShelfItemC()
            }
        }
    }
}
