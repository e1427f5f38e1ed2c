/*
 * Provides a text view that picks one of four typefaces from a fontWeight style attribute, and
 * falls back to the regular typeface when the attribute or the whole attribute set is absent.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.helpers.TypefaceProvider
import de.elnovel.mvgfahrinfo.muenchen.R

class VialogTextView : AppCompatTextView {
    private var fontWeight = FontWeight.REGULAR

    enum class FontWeight {
        LIGHT, REGULAR, MEDIUM, BOLD
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        readStyleAttributes(context, attrs)
    }

    constructor(context: Context) : super(context) {
        readStyleAttributes(context, null)
    }

    private fun readStyleAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            applyTypeface()
            return
        }
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.vialogTextView, 0, 0
        )
        try {
            // The attribute's integer indexes the enum by ordinal, so 0 is LIGHT and 3 is BOLD. An
            // integer outside 0..3 throws, but the finally block still recycles the array.
            fontWeight = FontWeight.values()[a.getInt(
                R.styleable.vialogTextView_fontWeight,
                FontWeight.REGULAR.ordinal
            )]
        } finally {
            a.recycle()
        }
        applyTypeface()
    }

    private fun applyTypeface() {
        val typeface = when (fontWeight) {
            FontWeight.REGULAR -> TypefaceProvider.getRegularTypeface(context)
            FontWeight.LIGHT -> TypefaceProvider.getLightTypeface(context)
            FontWeight.MEDIUM -> TypefaceProvider.getMediumTypeface(context)
            else -> TypefaceProvider.getBoldTypeface(context)
        }
        setTypeface(typeface)
    }
}
