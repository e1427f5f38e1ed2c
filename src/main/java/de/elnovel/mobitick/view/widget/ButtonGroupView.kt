/*
 * Builds a row of radio buttons from a list of definitions inside the inflated toggle group, with
 * an inflated spacer after each button. Button view ids come from list positions, while callbacks
 * report each definition's string id. A check change updates the button's text colour and, when
 * checked, reports focus to the parent. Both callbacks are fields read at event time, so they can
 * be set before or after setButtons().
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.ButtonGroupViewBinding

open class ButtonGroupView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private var binding: ButtonGroupViewBinding

    private var onCheckedChanged: ((String, Boolean) -> Unit)? = null
    private var onClickListener: ((String) -> Unit)? = null

    fun setOnCheckedChanged(listener: ((String, Boolean) -> Unit)?) { onCheckedChanged = listener }

    /**
     * This overloads View.setOnClickListener with a string callback rather than overriding it, so
     * the platform listener is untouched.
     */
    fun setOnClickListener(listener: ((String) -> Unit)?) { onClickListener = listener }

    init {
        binding = ButtonGroupViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)
    }

    private fun space(): View {
        return View.inflate(context, R.layout.button_group_view_space, null)
    }

    fun clear() {
        binding.toggleButtonGroup.removeAllViews()
        // Clears the checked state after removing the views, so no stale checked id remains.
        binding.toggleButtonGroup.clearCheck()
    }

    fun setButtons(buttons: List<ButtonDefinition>) {
        clear()

        for ((id, definition) in buttons.withIndex()) {
            val button = View.inflate(context, R.layout.button_group_view_button, null) as RadioButton

            // For example, index 2 gets id 3; check() below looks buttons up by this id.
            button.id = id + 1
            button.text = definition.title
            button.background = ContextCompat.getDrawable(
                context,
                if (definition.orange) {
                    R.drawable.button_group_orange
                } else {
                    R.drawable.button_group_blue
                }
            )
            // The listener is set before check() runs, so a definition marked selected fires
            // onCheckedChanged and the colour change during setButtons().
            button.setOnCheckedChangeListener { _, isChecked ->
                onCheckedChanged?.invoke(definition.id, isChecked)
                button.setTextColor(ResourcesCompat.getColor(resources, if (isChecked) { R.color.mt_text_white } else { R.color.mt_secondary }, null))

                if (isChecked) {
                    // Here the button already has a parent, because check() only runs after
                    // addView.
                    button.parent.requestChildFocus(button, button)
                }
            }

            button.setOnClickListener {
                onClickListener?.invoke(definition.id)
            }

            binding.toggleButtonGroup.addView(button)
            // A spacer follows every button, including the last one.
            binding.toggleButtonGroup.addView(space())

            if (definition.selected) {
                binding.toggleButtonGroup.check(button.id)
            }
        }
    }

    /**
     * The selected and orange values are only read inside setButtons(), so changing them
     * afterwards does not update existing buttons.
     */
    class ButtonDefinition(val id: String, val title: String, var selected: Boolean, var orange: Boolean = false)
}
