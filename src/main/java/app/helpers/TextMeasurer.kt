package app.helpers

import android.view.View
import android.widget.TextView

/** Measures the width a text view needs for its text on one line. */
object TextMeasurer {
    fun measureWidth(textView: TextView): Int {
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        textView.measure(unspecified, unspecified)
        return textView.measuredWidth
    }
}
