package app.shape

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/**
 * Class representing an corner size in DP.
 */
internal class DpCornerSize(private val size: Float) : CornerSize {
    /**
     * The shapeSize is ignored, so the corner stays fixed whatever the shape's dimensions.
     */
    override fun toPx(shapeSize: Long, density: Density): Float = with(density) { Dp(size).toPx() }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DpCornerSize) return false

        // Both equals and hashCode go through Dp, so values that compare equal also hash
        // alike.
        if (Dp(size) != Dp(other.size)) return false

        return true
    }

    override fun hashCode(): Int {
        return Dp(size).hashCode()
    }

    override fun toString(): String {
        return "CornerSize(size = $size.dp)"
    }
}
