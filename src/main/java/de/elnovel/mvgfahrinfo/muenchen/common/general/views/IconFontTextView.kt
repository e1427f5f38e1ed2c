/*
 * Renders a glyph string as an icon by giving a text view the icon typeface from TypefaceProvider,
 * set in init by both constructors. The companion factory builds one in code: create sets the
 * glyph, a size in dip and the defaultTint color, and createWithDefaultSize uses 28 dip.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.helpers.TypefaceProvider
import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * View to display and style a
 * [TextView] with an icon font
 */
class IconFontTextView : AppCompatTextView {

    constructor(
            context: Context,
            attrs: AttributeSet
    ) : super(
            context,
            attrs
    ) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Both constructors call this after super, so XML-inflated and code-built views get the same
     * typeface.
     */
    private fun init() {
        typeface = TypefaceProvider.getIconTypeface(context)
    }

    /**
     * Factory to create [IconFontTextView]s
     */
    companion object IconFactory {
        private const val DEFAULT_ICON_SIZE: Float = 28f

        fun create(
                glyph: String,
                iconSizeInDip: Float,
                context: Context
        ): IconFontTextView {
            val view = IconFontTextView(context)
            view.text = glyph
            // Dip scales with screen density, e.g. 28 dip becomes 56 px at density 2.
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, iconSizeInDip)
            // Callers may override this afterwards, as BasicItemView.createChevron does with its
            // tint.
            view.setTextColor(
                    ContextCompat.getColor(
                            context,
                            R.color.defaultTint
                                          )
                        )
            return view
        }

        fun createWithDefaultSize(
                glyph: String,
                context: Context
        ): IconFontTextView {
            return create(
                    glyph,
                    defaultIconSize,
                    context
            )
        }

        val defaultIconSize: Float
            get() = DEFAULT_ICON_SIZE
    }
}
