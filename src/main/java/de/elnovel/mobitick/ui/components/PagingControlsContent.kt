/*
 * Lays out three PagingControls calls one under another in a Column that is aligned to the top and
 * centred horizontally, so they can be compared side by side.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun PagingControlsContent() {
    Column (
        verticalArrangement = Arrangement.Top,
        horizontalAlignment =  Alignment.CenterHorizontally
    ) {
        // The first integer runs 0, 1 and 2 across the three calls while the second stays 3; the
        // three empty lambdas make every callback do nothing, and each call is 40 dp tall.
        PagingControls(
            0,
            3,
            {},
            {},
            {},
            Modifier.height(40.dp)
        )
        PagingControls(
            1,
            3,
            {},
            {},
            {},
            Modifier.height(40.dp)
        )
        PagingControls(
            2,
            3,
            {},
            {},
            {},
            Modifier.height(40.dp)
        )
    }

}
