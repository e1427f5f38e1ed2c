/*
 * Compound button that inflates its layout into itself and reads styled attributes for text
 * colours, background, title, auto-scaling and an optional addon icon. Clicks are attached to the
 * inner container and forwarded only while a flag is set. disable() and enable() switch that flag,
 * the container's enabled state and the text colours together. Setting text through the property
 * also resizes the title when auto-scaling is on.
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.ActionButtonBinding

open class ActionButton(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val textColor: Int
    private val textColorDisabled: Int
    private var binding: ActionButtonBinding
    private val autoScale: Boolean
    /**
     * Read by the wrapped click listener at click time; it stays false during setup, then follows
     * enable() and disable().
     */
    private var isOnClickListenerEnabled: Boolean = false

    init {
        binding = ActionButtonBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

        context.theme
            .obtainStyledAttributes(attrs, R.styleable.ActionButtonView, 0, 0)
            .apply {
                try {
                    // A missing attribute yields -1, which as an ARGB colour int is opaque white.
                    textColor = getColor(R.styleable.ActionButtonView_textColor, -1)
                    textColorDisabled = getColor(R.styleable.ActionButtonView_textColorDisabled, -1)

                    // Uses the green button drawable when no background attribute is given.
                    binding.container.background =
                        getDrawable(R.styleable.ActionButtonView_background) ?: ResourcesCompat.getDrawable(resources, R.drawable.button_green, null)

                    // This sets the title directly rather than through the text setter, so no
                    // auto-scaling happens here; autoScale is not yet assigned at this point
                    // anyway.
                    binding.title.text = getString(R.styleable.ActionButtonView_text)
                    autoScale = getBoolean(R.styleable.ActionButtonView_autoScale, false)

                    // The icon is made visible only when the attribute is present; otherwise it
                    // keeps the layout's own visibility.
                    getString(R.styleable.ActionButtonView_addonIcon)?.let { value ->
                        binding.icon.text = value
                        binding.icon.visibility = View.VISIBLE
                    }
                } finally {
                    // Runs in finally so the TypedArray is released even if a read throws.
                    recycle()
                }
            }

        // Applies only the colours; the container's enabled state is left as inflated.
        applyEnabledStyle()

        isOnClickListenerEnabled = true
    }

    private fun applyDisabledStyle() {
        binding.title.setTextColor(textColorDisabled)
        binding.icon.setTextColor(textColorDisabled)
    }

    private fun applyEnabledStyle() {
        binding.title.setTextColor(textColor)
        binding.icon.setTextColor(textColor)
    }

    private fun autoScaleText() {
        if (!autoScale) {
            return
        }

        // A title with a newline, such as "Buy\nnow", gets 14dip, while a single-line title gets
        // 18dip.
        if (text.contains("\n")) {
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f)
        } else {
            binding.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
        }
    }

    fun disable() {
        binding.container.isEnabled = false
        isOnClickListenerEnabled = false
        applyDisabledStyle()
    }

    fun enable() {
        binding.container.isEnabled = true
        isOnClickListenerEnabled = true
        applyEnabledStyle()
    }

    var text: CharSequence
        get() = binding.title.text
        set(value) {
            binding.title.text = value
            autoScaleText()
        }

     /**
      * The flag is checked inside the wrapper on each click, so a later disable() also blocks
      * listeners registered earlier. Passing null installs a wrapper that does nothing.
      */
     override fun setOnClickListener(l: View.OnClickListener?) {
         binding.container.setOnClickListener { view ->
             if (isOnClickListenerEnabled) {
                 l?.onClick(view)
             }
         }
    }
}
