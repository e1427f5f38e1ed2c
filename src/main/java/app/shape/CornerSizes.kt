package app.shape

import androidx.compose.ui.unit.Density

/**
 * ofPercent throws IllegalArgumentException for values outside 0..100, because the
 * PercentCornerSize constructor checks the range.
 */
object CornerSizes {

    /**
     * A [CornerSize] represented as a percent of the size of the shape.
     */
    fun ofPercent(percent: Int): CornerSize = PercentCornerSize(percent.toFloat())

    /**
     * A [CornerSize] represented in dp.
     */
    fun ofDp(size: Float): CornerSize = DpCornerSize(size)

    /**
     * A [CornerSize] that is always zero.
     */
    private val ZeroCornerSize: CornerSize = object : CornerSize {

        // Ignores both the shape size and the density.
        override fun toPx(shapeSize: Long, density: Density): Float = 0f

        override fun toString(): String {
            return "ZeroCornerSize"
        }
    }

}
