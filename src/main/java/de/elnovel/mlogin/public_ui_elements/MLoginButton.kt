/*
 * A compound login button that inflates its own layout, reads style, enabled state and label from
 * XML attributes, and paints the style's background, logo and text colours. setButtonStyle swaps
 * the style and repaints. setEnabled dims the view by the current style's alpha, so the style must
 * be set before enabled state is.
 */
package de.elnovel.mlogin.public_ui_elements

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import de.elnovel.mlogin.R

class MLoginButton(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private var currentStyle: MLoginButtonStyle

    init {
        val root = View.inflate(context, R.layout.m_login_button, this)

        val styleAttributes = context.obtainStyledAttributes(attrs, R.styleable.MLoginButton)

        // state
        currentStyle = readStyleFromAttributes(styleAttributes)
        // Runs the overridden setEnabled, which reads currentStyle, so it must follow the line
        // above; a missing attribute means enabled.
        isEnabled = styleAttributes.getBoolean(R.styleable.MLoginButton_enabled, true)

        // content
        styleAttributes.getString(R.styleable.MLoginButton_text)?.let { text ->
            (root.findViewById<View>(R.id.m_login_button_text) as AppCompatTextView).text = text
        }

        applyStyle()

        // Recycled only after every attribute read, since the array must not be used afterwards.
        styleAttributes.recycle()
    }

    private fun applyStyle() {
        setBackgroundResource(currentStyle.background)
        findViewById<View>(R.id.m_login_button_logo).setBackgroundResource(currentStyle.icon)
        findViewById<TextView>(R.id.m_login_button_text).setTextColor(
            ResourcesCompat.getColorStateList(resources, currentStyle.textColor, null)
        )
    }

    private fun readStyleFromAttributes(attributes: TypedArray): MLoginButtonStyle {
        // The attribute value is an ordinal: missing gives 0 (BLUE), and 1 gives WHITE_BORDERED.
        return MLoginButtonStyle.values()[attributes.getInt(R.styleable.MLoginButton_style, 0)]
    }

    override fun performClick(): Boolean {
        // Reports the click as handled even when super finds no click listener.
        super.performClick()
        return true
    }

    fun setButtonStyle(style: MLoginButtonStyle) {
        currentStyle = style
        applyStyle()
    }

    fun setButtonText(text: String?) {
        findViewById<AppCompatTextView>(R.id.m_login_button_text).text = text
    }

    override fun setEnabled(enabled: Boolean) {
        alpha = if (enabled) 1f else currentStyle.disabledAlpha
        super.setEnabled(enabled)
    }
}
