package hitareas

import android.graphics.RectF
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection

/**
 * The tappable area of one connection column in the time bars: the rectangles drawn for it, in
 * the view's content coordinates.
 */
class ConnectionHitArea(val connection: Connection, rects: Array<RectF>) {
    private val rects: MutableList<RectF> = rects.toMutableList()

    fun addRect(rect: RectF) {
        rects.add(rect)
    }

    fun contains(x: Float, y: Float): Boolean = rects.any { it.contains(x, y) }
}
