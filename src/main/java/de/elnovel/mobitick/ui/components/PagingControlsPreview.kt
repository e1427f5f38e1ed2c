/*
 * Renders PagingControlsContent inside a Material Surface so the Compose preview tool can display
 * it.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview
@Composable
fun PagingControlsPreview() {
    Surface {
        PagingControlsContent()
    }
}
