/*
 * Builds a tooltip outline as one path: a rounded rectangle body filling the space below the arrow
 * height, plus a triangle centred on its top edge whose tip touches y = 0. The Dp sizes are
 * converted to pixels with the given density, and the result is returned as a generic outline for
 * clipping and drawing.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

class TooltipShape(
    val arrowSize: DpSize = DpSize(34.dp, 13.dp),
    val radius: Dp = 4.dp
) : Shape {

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val corner = CornerSize(radius)
        val path = Path()

        val radiusPx = with(density) { radius.toPx() }
        val arrowSizePx = with(density) { arrowSize.toSize() }

        // Rounded body starts below the arrow
        val box = Rect(
            0f,
            arrowSizePx.height,
            size.width,
            size.height
        )

        // Both corner radii come from the same radius, first via toPx and then via CornerSize, so
        // the corners are circular.
        path.addRoundRect(
            RoundRect(
                box,
                radiusPx,
                corner.toPx(size, density)
            )
        )

        // With a 200px width and a 34px arrow, w is 100 and left is 83, so the triangle runs from
        // (83, arrowHeight) to the tip at (100, 0) and on to (117, arrowHeight).
        val w = size.width / 2
        val left = (w - arrowSizePx.width / 2)

        // Arrow triangle centered on the top edge
        path.moveTo(left, arrowSizePx.height)
        path.lineTo(w, 0f)
        path.lineTo(w + arrowSizePx.width / 2, arrowSizePx.height)
        path.lineTo(left, arrowSizePx.height)

        // Closing makes the triangle a filled subpath that merges with the body at its base.
        path.close()

        return Outline.Generic(path)
    }
}
