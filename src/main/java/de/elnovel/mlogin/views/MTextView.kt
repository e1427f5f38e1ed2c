/*
 * A text view that always uses simple line breaking, placing words greedily line by line instead
 * of balancing lines across the paragraph. Every constructor calls init after super, so the
 * setting applies however the view is created, including by XML inflation.
 */
package de.elnovel.mlogin.views

import android.annotation.TargetApi
import android.content.Context
import android.graphics.text.LineBreaker
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class MTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        init(context, null, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr, 0)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr) {
        init(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttrs: Int, defStyleRes: Int) {
        // LineBreaker exists only from API 29, so older versions take the constant from Layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
        } else {
            breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        }
    }
}
