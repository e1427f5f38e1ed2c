/*
 * Gives a corner size as a share of the shape, validated to 0–100 in the constructor. It computes
 * pixels from the smaller of the two float dimensions packed into the Long.
 */
package app.shape

import androidx.compose.ui.unit.Density

/**
 * Class representing an corner size in percent of the size of the shape
 */
internal class PercentCornerSize(private val percent: Float) : CornerSize {

    init {
        require(percent in 0f..100f) {
            "The percent should be in the range of [0, 100]"
        }
    }

    override fun toPx(shapeSize: Long, density: Density): Float {
        // The high and low 32 bits each hold a float. For dimensions 200 and 100 at 25 percent,
        // the result is 100 × 0.25 = 25.
        return minOf(Float.fromBits((shapeSize shr 32).toInt()), Float.fromBits(shapeSize.toInt())) * (percent / 100.0F)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PercentCornerSize) return false

        if (percent.compareTo(other.percent) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        return percent.hashCode()
    }

    override fun toString(): String {
        return "CornerSize(size = $percent%)"
    }
}
