/*
 * Builds a ticket outline with four small rounded corners and a semicircular notch cut inward at
 * the middle of the right edge. The path runs clockwise from the lower left. Each arcTo with
 * forceMoveTo false also draws a straight line from the current point to the arc's start, and that
 * is how the left edge gets drawn. The finished path is returned as a Generic outline.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

/**
 * Ticket outline: rounded corners and a semicircular notch cut into the middle of the right edge.
 */
object TicketShape : Shape {
    /**
     * This is the radius of the right-edge notch, not of the corners, so 8dp gives a cutout 16dp
     * tall.
     */
    val radius: Dp = 8.dp
    /**
     * Radius used for all four corner arcs.
     */
    val cornerRadius: Dp = 4.dp

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density

    ): Outline {
        val path = Path()

        with(density) {
            // rw is the notch radius and rh the corner radius, both in pixels. At density 2 they
            // come to 16px and 8px.
            val rw = radius.toPx()
            val rh = cornerRadius.toPx()


            // Starts at the bottom of the left edge. The first arcTo adds the line up to (0, rh)
            // before curving to (rh, 0).
            path.moveTo(0f, size.height - rh)

            path.arcTo(
                rect = Rect(Offset.Zero, Size(rh * 2, rh * 2)),
                startAngleDegrees = -180f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            path.lineTo(size.width - rh, 0f)

            path.arcTo(
                rect = Rect(Offset(size.width - rh * 2, 0f), Size(rh * 2, rh * 2)),
                startAngleDegrees = -90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            // The notch stays clear of the corner arcs only when the height is at least 24dp. On a
            // 132dp card at density 2, h is 264px, so the notch spans y 116 to 148px. A sweep of
            // -180 from -90 runs counterclockwise through (w - rw, h/2), which makes the notch
            // curve inward.
            path.lineTo(size.width, (size.height / 2f) - rw)

            // Notch centered on the right edge
            path.arcTo(
                rect = Rect(Offset(size.width - rw, (size.height / 2f) - rw), Size(rw * 2, rw * 2)),
                startAngleDegrees = -90f,
                sweepAngleDegrees = -180f,
                forceMoveTo = false
            )

            // After the notch the point sits at (w, h/2 + rw), and this line runs down to where
            // the bottom-right arc begins.
            path.lineTo(size.width, size.height - rh)

            path.arcTo(
                rect = Rect(Offset(size.width - rh * 2, size.height - rh * 2), Size(rh * 2, rh * 2)),
                startAngleDegrees = 0f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

            path.lineTo(rh, size.height)

            path.arcTo(
                rect = Rect(Offset(0f, size.height - rh * 2), Size(rh * 2, rh * 2)),
                startAngleDegrees = 90f,
                sweepAngleDegrees = 90f,
                forceMoveTo = false
            )

        }

        // The last arc ends at (0, h - rh), which is the starting point, so the outline is fully
        // enclosed.
        return Outline.Generic(path)
    }
}
