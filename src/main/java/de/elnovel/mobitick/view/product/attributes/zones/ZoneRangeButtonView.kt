/*
 * A button for one Zone that shows the zone's display name and paints its own background as a
 * GradientDrawable in one of four selection states. The four markAs methods all go through
 * fillButtonWithColor, which builds a new background and recolors the title and dot. Construction
 * order matters: the binding and colors are set up first, then init fills in displayMetrics,
 * zero-width layout params and the text, and only then calls markAsUnselected, which needs
 * displayMetrics. The weight property reads and writes the LinearLayout layout params set in init.
 */
package de.elnovel.mobitick.view.product.attributes.zones

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.ZoneRangeButtonViewBinding
import de.elnovel.mobitick.model.Zone

open class ZoneRangeButtonView(
    context: Context,
    attrs: AttributeSet?,
    val zone: Zone,
    private val shape: Shape = Shape.OVAL
) : LinearLayout(context, attrs) {

    enum class Shape {
        OVAL, ROUND_RECT
    }

    /**
     * attachToRoot is true, so the inflated layout is added as a child of the root the view has
     * while being constructed, before any parent exists.
     */
    private var binding =
        ZoneRangeButtonViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

    private val textColor =
        ContextCompat.getColor(context, R.color.mt_text_white)
    private val selectedColor =
        ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_selected)
    private val unselectedTextColor =
        ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_text_unselected)
    private val unselectedBackgroundColor =
        ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_background_unselected)
    private val unselectedHighlightedColor =
        ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_highlight_unselected)
    private val selectedHighlightedColor =
        ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_highlight_selected)
    private val borderColor =
        ContextCompat.getColor(context, R.color.mt_zone_range_picker_button_border)

    /**
     * Assigned in init, not at declaration; markAsUnselected reads it, so it must run after that
     * assignment.
     */
    private val displayMetrics: DisplayMetrics

    var showDot: Boolean = false
        get() = field
        set(value) {
            field = value
            binding.dot.isVisible = value
        }

    private fun fillButtonWithColor(
        textColor: Int,
        backgroundColor: Int,
        borderColor: Int,
        strokeWidth: Int
    ) {
        // A new drawable is built on every state change, so the border width and colors from
        // earlier states never carry over.
        val shape = GradientDrawable()
        if (this.shape == Shape.OVAL) {
            shape.shape = GradientDrawable.OVAL
            shape.setStroke(strokeWidth, borderColor)
            shape.setColor(backgroundColor)
        } else {
            shape.shape = GradientDrawable.RECTANGLE
            // The eight values are x and y radius pairs for the four corners, with 100 px on every
            // corner.
            shape.cornerRadii =
                floatArrayOf(100f, 100f, 100f, 100f, 100f, 100f, 100f, 100f)
            shape.setStroke(strokeWidth, borderColor)
            shape.setColor(backgroundColor)
        }
        background = shape
        binding.title.setTextColor(textColor)
        binding.dot.setTextColor(textColor)
        invalidate()
    }

    var text: String? = null
        get() = field
        set(value) {
            field = value
            binding.title.text = field
        }

    fun markAsSelected() {
        // The border uses the fill color, so the 8 px stroke, in raw pixels, only enlarges the
        // filled area.
        fillButtonWithColor(textColor, selectedColor, selectedColor, 8)
    }

    fun markAsSelectedHighlighted() {
        fillButtonWithColor(textColor, selectedHighlightedColor, selectedHighlightedColor, 8)
    }

    fun markAsUnselected() {
        // Unlike the other states, this border is density-scaled: 2 dp becomes 6 px at density 3.0
        // and 3 px at density 1.5.
        val borderSize =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2F,
                displayMetrics
            ).toInt()
        fillButtonWithColor(
            unselectedTextColor,
            unselectedBackgroundColor,
            borderColor,
            borderSize
        )
    }

    fun markAsUnselectedHighlighted() {
        fillButtonWithColor(textColor, unselectedHighlightedColor, unselectedHighlightedColor, 8)
    }

    /**
     * Both accessors cast layoutParams to LinearLayout.LayoutParams and throw ClassCastException
     * if it has been replaced by another type.
     */
    var weight: Float = 1f
        get() {
            return (layoutParams as LayoutParams).weight
        }
        set(value) {
            field = value
            (layoutParams as LayoutParams).weight = value
        }

    init {
        val resources: Resources = context.resources
        displayMetrics = resources.displayMetrics

        // A width of 0 makes a horizontal LinearLayout parent size this button from its weight
        // share.
        layoutParams =
            LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

        var paddingSmall = 0
        setPadding(paddingSmall, paddingSmall, paddingSmall, paddingSmall)
        text = zone.displayName
        markAsUnselected()
    }
}
