/*
 * A legacy cart button view that inflates its own layout and shows a cart icon with a numeric
 * badge. Callers can tint the badge and the icon. Setting count shows or hides the badge through
 * refresh. The badge tint comes from an XML color attribute at construction, or from setBadgeColor
 * later. Each tint call loads a fresh drawable, so the most recent call decides the color.
 */
package de.elnovel.mobitick.api

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.MobitickCartIconViewBinding

@SuppressLint("CustomViewStyleable")
@Deprecated(
    "switch to compose icon",
    ReplaceWith("de.elnovel.mobitick.ui.components.toolbar.MobitickCartIcon")
)
class MobitickCartIconView constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var binding: MobitickCartIconViewBinding

    /**
     * Every assignment reruns refresh, even one with an unchanged value; the initial 0 never does,
     * so the badge starts as the layout defines it.
     */
    var count: Int = 0
        set(value) {
            field = value
            refresh()
        }

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Before the view is attached, rootView is this view itself, so the layout is inflated
        // straight into this LinearLayout.
        binding = MobitickCartIconViewBinding.inflate(layoutInflater, rootView as ViewGroup, true)
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.MobitickCartIconView,
                0,
                0
            )
            typedArray.apply {
                try {
                    // Falls back to the accent red resource when the color attribute is absent;
                    // with no attrs at all, the badge keeps its drawable's own color.
                    val iconColor = getColor(
                        R.styleable.MobitickCartIconView_color,
                        ContextCompat.getColor(context, R.color.mt_accent_red)
                    )
                    setBadgeColor(iconColor)
                } finally {
                    recycle()
                }
            }
        }
    }

    private fun refresh() {
        // Only zero hides the badge; any other value, negatives included, is shown as its decimal
        // text, so 3 becomes "3".
        if (count == 0) {
            binding.notificationBg.visibility = View.GONE
            binding.notificationCount.visibility = View.GONE
        } else {
            binding.notificationBg.visibility = View.VISIBLE
            binding.notificationCount.visibility = View.VISIBLE
            binding.notificationCount.text = count.toString()
        }
    }

    fun setBadgeColor(@ColorInt color: Int) {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.mt_cart_icon_badge)!!
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        // mutate keeps this tint from spreading to other users of the same badge resource.
        DrawableCompat.setTint(wrappedDrawable.mutate(), color)
        binding.notificationBg.setImageDrawable(wrappedDrawable)
    }

    fun setIconColor(@ColorInt color: Int) {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.mt_ic_cart)!!
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        DrawableCompat.setTint(wrappedDrawable.mutate(), color)
        binding.cartIcon.setImageDrawable(wrappedDrawable)
        binding.cartIcon.setColorFilter(color)
    }

}
