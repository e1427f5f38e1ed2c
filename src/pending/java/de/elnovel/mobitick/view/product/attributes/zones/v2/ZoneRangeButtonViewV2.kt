/*
 * A square, pill-cornered zone button for the v2 picker that shows the zone's display name and an
 * optional dot. The color fields are filled once in init and passed by the four markAs functions
 * to fillButtonWithColor. That function builds a fresh rounded-rectangle GradientDrawable and
 * recolors both text views. Unlike the v1 button, it has no shape choice and sets no layout params
 * or weight. Its onMeasure forces the height to equal the width.
 */
package de.elnovel.mobitick.view.product.attributes.zones.v2

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.a_2

import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.ZoneRangeButtonViewBinding
import de.elnovel.mobitick.model.Zone

class ZoneRangeButtonViewV2(
    context: Context,
    attrs: AttributeSet?,
    val zone: Zone,
) : LinearLayout(context, attrs) {

    // Binding
    private val binding: ZoneRangeButtonViewBinding

    // Colors
    private val textColor: Int
    private val selectedColor: Int
    private val unselectedTextColor: Int
    private val unselectedBackgroundColor: Int
    private val unselectedHighlightedColor: Int
    private val selectedHighlightedColor: Int
    private val borderColor: Int

    private val displayMetrics: DisplayMetrics

    // Text
    var text: String? = null
        set(text) {
            field = text
            binding.title.text = text
        }

    // Dot
    var showDot: Boolean = false
        set(visible) {
            field = visible
            binding.dot.visibility = if (visible) VISIBLE else GONE
        }

    init {
        // With no parent yet, rootView is this view, so the layout inflates into it; binding has
        // to be set before the text setter runs.
        binding = ZoneRangeButtonViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

        // Colors
        textColor = a_2.c(context, R.color.mt_text_white)
        selectedColor = a_2.c(context, R.color.mt_zone_range_picker_button_selected)
        unselectedTextColor = a_2.c(context, R.color.mt_zone_range_picker_button_text_unselected)
        unselectedBackgroundColor = a_2.c(context, R.color.mt_zone_range_picker_button_background_unselected)
        unselectedHighlightedColor = a_2.c(context, R.color.mt_zone_range_picker_button_highlight_unselected)
        selectedHighlightedColor = a_2.c(context, R.color.mt_zone_range_picker_button_highlight_selected)
        borderColor = a_2.c(context, R.color.mt_zone_range_picker_button_border)

        // Kept for markAsUnselected, which scales its border by density.
        displayMetrics = context.resources.displayMetrics

        setPadding(0, 0, 0, 0)

        text = zone.displayName
        // Runs last because it needs every color field and displayMetrics already set.
        markAsUnselected()
    }

    private fun fillButtonWithColor(textColor: Int, backgroundColor: Int, borderColor: Int, borderWidth: Int) {
        val shape = GradientDrawable()

        shape.shape = GradientDrawable.RECTANGLE
        // All eight corner radii are 100 px, one x and one y value for each corner.
        shape.cornerRadii = floatArrayOf(100f, 100f, 100f, 100f, 100f, 100f, 100f, 100f)
        shape.setStroke(borderWidth, borderColor)
        shape.setColor(backgroundColor)

        background = shape

        binding.title.setTextColor(textColor)
        binding.dot.setTextColor(textColor)
        // Requests a redraw so the new background and text colors show.
        invalidate()
    }

    fun markAsSelected() {
        fillButtonWithColor(textColor, selectedColor, selectedColor, 8)
    }

    fun markAsSelectedHighlighted() {
        fillButtonWithColor(textColor, selectedHighlightedColor, selectedHighlightedColor, 8)
    }

    fun markAsUnselected() {
        // 2 dp to pixels, truncated: density 3.0 gives a 6 px border, and density 1.5 gives 3.
        val borderWidth = (2 * displayMetrics.density).toInt()
        fillButtonWithColor(unselectedTextColor, unselectedBackgroundColor, borderColor, borderWidth)
    }

    fun markAsUnselectedHighlighted() {
        fillButtonWithColor(textColor, unselectedHighlightedColor, unselectedHighlightedColor, 8)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the offered width is kept, and the same EXACTLY spec goes to both axes, so a width
        // of 120 px yields a 120 x 120 button whatever height was offered.
        val size = MeasureSpec.getSize(widthMeasureSpec)
        val newMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
        super.onMeasure(newMeasureSpec, newMeasureSpec)
    }

}
