/*
 * A zone button for the v1 picker that shows the zone's display name and paints its own background
 * as an oval or a pill-shaped GradientDrawable. Colors and display metrics are read once in init
 * and reused by the four markAs functions. Each of those calls fillButtonWithColor with its own
 * text, fill, border and border-width combination. The view starts unselected, and callers change
 * its state by calling another markAs function. Weight, text and showDot can be set at any time
 * after construction.
 */
package de.elnovel.mobitick.view.product.attributes.zones.v1

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.ZoneRangeButtonViewBinding
import de.elnovel.mobitick.model.Zone

class ZoneRangeButtonView(
    context: Context,
    attrs: AttributeSet?,
    val zone: Zone,
    private val shape: Shape = Shape.OVAL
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

    // Weight
    var weight: Float = 1.0f
        get() = (layoutParams as LayoutParams).weight
        set(weight) {
            // The backing field is written, but the getter reads layoutParams, so the
            // LinearLayout.LayoutParams set in init are what count for weight.
            field = weight
            (layoutParams as LayoutParams).weight = weight
        }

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
        // While the view has no parent, rootView is this view, so the layout is inflated straight
        // into this LinearLayout; binding must exist before the text setter below runs.
        binding = ZoneRangeButtonViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

        // Colors
        textColor = ContextCompat.getColor(context, R.color.mt_text_white)
        selectedColor = ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_selected)
        unselectedTextColor = ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_text_unselected)
        unselectedBackgroundColor = ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_background_unselected)
        unselectedHighlightedColor = ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_highlight_unselected)
        selectedHighlightedColor = ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_highlight_selected)
        borderColor = ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_border)

        displayMetrics = context.resources.displayMetrics

        // Zero width with MATCH_PARENT height lets a horizontal parent share out width by weight.
        layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
        setPadding(0, 0, 0, 0)

        text = zone.displayName
        markAsUnselected()
    }

    // Shape
    enum class Shape {
        OVAL,
        ROUND_RECT
    }

    private fun fillButtonWithColor(textColor: Int, backgroundColor: Int, borderColor: Int, borderWidth: Int) {
        val shape = GradientDrawable()

        if (this.shape == Shape.OVAL) {
            shape.shape = GradientDrawable.OVAL
            shape.setStroke(borderWidth, borderColor)
            shape.setColor(backgroundColor)
        } else {
            shape.shape = GradientDrawable.RECTANGLE
            // Eight values give the x and y radius of each of the four corners, all 100 px.
            shape.cornerRadii = floatArrayOf(100f, 100f, 100f, 100f, 100f, 100f, 100f, 100f)
            shape.setStroke(borderWidth, borderColor)
            shape.setColor(backgroundColor)
        }

        background = shape

        binding.title.setTextColor(textColor)
        binding.dot.setTextColor(textColor)
        invalidate()
    }

    fun markAsSelected() {
        // The border matches the fill, so the 8 px stroke widens the filled area instead of
        // drawing a separate outline.
        fillButtonWithColor(textColor, selectedColor, selectedColor, 8)
    }

    fun markAsSelectedHighlighted() {
        fillButtonWithColor(textColor, selectedHighlightedColor, selectedHighlightedColor, 8)
    }

    fun markAsUnselected() {
        // Scales 2 dp to pixels and truncates: density 2.75 gives 5.5, so a 5 px border in
        // borderColor.
        val borderWidth = (2 * displayMetrics.density).toInt()
        fillButtonWithColor(unselectedTextColor, unselectedBackgroundColor, borderColor, borderWidth)
    }

    fun markAsUnselectedHighlighted() {
        fillButtonWithColor(textColor, unselectedHighlightedColor, unselectedHighlightedColor, 8)
    }
}
