package de.elnovel.mobitick.view.widget

import android.content.Context
import android.util.AttributeSet

/**
 * A clickable icon: an [IconView] that takes clicks and focus.
 */
class IconButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : IconView(context, attrs) {

    init {
        isClickable = true
        isFocusable = true
    }
}
