/*
 * Defines the three state hooks that a login-button style must implement, plus a shared style
 * routine. The routine sets opacity, text colour and two background drawables on child views that
 * it finds by id inside the button. Each hook calls style, so every call rewrites all four
 * properties, and the defaults undo whatever an earlier state changed.
 */
package de.elnovel.mlogin.public_ui_elements

import android.view.View

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import de.elnovel.mlogin.R

/**
 * Interface to style different appearances of the login button
 */
interface MLoginButtonStyleIface {
    fun applyUnpressedStyle(mLoginButton: MLoginButton)
    fun applyPressedStyle(mLoginButton: MLoginButton)
    fun applyDisabledStyle(mLoginButton: MLoginButton)

    /**
     * Example: a disabled call with alpha 0.25, followed by an unpressed call that omits alpha,
     * sets the button's alpha back to 1.
     */
    fun style(
            button: MLoginButton,
            alpha: Float = 1f,
            @ColorRes textColor : Int = R.color.white,
            @DrawableRes textAreaBackground : Int,
            @DrawableRes logoAreaBackground : Int
    ) {
        button.alpha = alpha
        setTextColor(button, R.id.m_login_button_text, textColor)
        setBackgroundDrawable(button, R.id.m_login_button_text_area, textAreaBackground)
        setBackgroundDrawable(button, R.id.m_login_button_logo_area, logoAreaBackground)
    }

    private fun setBackgroundDrawable(
            mLoginButton: MLoginButton,
            viewId: Int,
            @DrawableRes backgroundRes: Int
    ) {
        mLoginButton.findViewById<View>(viewId).also { appCompatTextView ->
            appCompatTextView.background = ResourcesCompat.getDrawable(appCompatTextView.resources, backgroundRes, null)
        }
    }

    /**
     * The view with this id must be an AppCompatTextView, or the cast throws.
     */
    private fun setTextColor(mLoginButton: MLoginButton, textViewId: Int, @ColorRes colorRes: Int) {
        (mLoginButton.findViewById<View>(textViewId) as AppCompatTextView).also { appCompatTextView ->
            appCompatTextView.setTextColor(ResourcesCompat.getColor(appCompatTextView.resources, colorRes, null))
        }
    }
}
