package de.elnovel.mobitick.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import de.elnovel.mobitick.R

/**
 * A text view that draws its text (an icon's glyph) in the module's icon font.
 */
open class IconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        if (!isInEditMode) {
            typeface = ResourcesCompat.getFont(context, R.font.mt_icons)
        }
    }
}
