package app.helpers

import android.content.Context

/** Converts density-independent pixels and reads the screen size in pixels (width, height). */
object DensityUtil {
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun getScreenSize(context: Context): Pair<Float, Float> {
        val metrics = context.resources.displayMetrics
        return Pair(metrics.widthPixels.toFloat(), metrics.heightPixels.toFloat())
    }
}
