/*
 * Shows an Android bitmap at full width, scaled to fit, with pinch and pan zoom up to ten times.
 * The zoom is driven by a remembered zoom state that is sized to the bitmap's pixel dimensions.
 */
package de.elnovel.mobitick.ui.screens.plan.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import net.engawapg.lib.zoomable.rememberZoomState
import net.engawapg.lib.zoomable.zoomable

@Composable
fun ZoomableImage(
    bitmap: Bitmap
) {
    val imageBitmap = bitmap.asImageBitmap()
    // The content size is the bitmap's pixel width and height, so a 2000x1000 bitmap gives
    // Size(2000f, 1000f); maxScale caps zoom at 10x the fitted size.
    val zoomState = rememberZoomState(
        maxScale = 10f,
        contentSize = Size(imageBitmap.width.toFloat(), imageBitmap.height.toFloat())
    )
    Image(
        bitmap = imageBitmap,
        contentDescription = "",
        modifier = Modifier
            .fillMaxWidth()
            .zoomable(zoomState),
        contentScale = ContentScale.Fit
    )
}
