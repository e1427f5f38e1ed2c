/*
 * Exposes the zoomable image view's coordinate transforms so callers can map bitmap pixels to
 * touch points and back.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom.views

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet

import com.ortiz.touchview.TouchImageView

open class ZoomTouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : TouchImageView(context, attrs, defStyle) {

    fun bitmapToTouchPoint(x: Float, y: Float): PointF {
        return super.transformCoordBitmapToTouch(x, y)
    }

    /**
     * Passes false so that touch points outside the image are not clamped to the bitmap bounds.
     */
    fun touchToBitmapPoint(x: Float, y: Float): PointF {
        return super.transformCoordTouchToBitmap(x, y, false)
    }
}
