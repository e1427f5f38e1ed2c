package app.shape

import androidx.compose.ui.unit.Density

/**
 * Defines the size of the corner of an component. Only absolute pixel values
 * or radii percentage sizes are supported.
 */
interface CornerSize {
    /**
     * Returns px unit of corner size relative to the size of the container
     */
    fun toPx(shapeSize: Long, density: Density): Float
}
