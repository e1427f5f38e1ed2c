package app.shape

import app.unit.Density
import app.unit.DpValues

/**
 * Class representing an corner size in DP.
 */
internal class DpCornerSize(private val size: Float) : CornerSize {
    /**
     * The shapeSize is ignored, so the corner stays fixed whatever the shape's dimensions.
     */
    override fun toPx(shapeSize: Long, density: Density): Float = with(density) { size.toDp() }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DpCornerSize) return false

        // Both equals and hashCode go through DpValues, so values that compare equal also hash
        // alike.
        if (!DpValues.areEqual(size, other.size)) return false

        return true
    }

    override fun hashCode(): Int {
        return DpValues.hash(size)
    }

    override fun toString(): String {
        return "CornerSize(size = $size.dp)"
    }
}
