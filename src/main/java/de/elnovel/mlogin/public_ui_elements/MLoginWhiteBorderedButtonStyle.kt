/*
 * Supplies a white, blue-bordered look of the login button. It switches text colour, backgrounds
 * and opacity per state through the shared style routine.
 */
package de.elnovel.mlogin.public_ui_elements

import de.elnovel.mlogin.R

class MLoginWhiteBorderedButtonStyle : MLoginButtonStyleIface {
    /**
     * Bright blue text applies only here; the pressed and disabled states fall back to the default
     * white.
     */
    override fun applyUnpressedStyle(mLoginButton: MLoginButton) {
        style(
            button = mLoginButton,
            textColor = R.color.m_login_button_blue_bright,
            textAreaBackground = R.drawable.m_login_button_text_area_shape_white,
            logoAreaBackground = R.drawable.m_login_button_logo_area_shape_blue_border
        )
    }

    override fun applyPressedStyle(mLoginButton: MLoginButton) {
        style(
            button = mLoginButton,
            textAreaBackground = R.drawable.m_login_button_text_area_shape_blue_pressed_border,
            logoAreaBackground = R.drawable.m_login_button_logo_area_shape_blue_border
        )
    }

    /**
     * Reuses the blue pressed text-area shape and the blue logo shape at quarter opacity. The
     * other states pass full opacity by default, which undoes this.
     */
    override fun applyDisabledStyle(mLoginButton: MLoginButton) {
        style(
            button = mLoginButton,
            alpha = 0.25f,
            textAreaBackground = R.drawable.m_login_button_text_area_shape_blue_pressed,
            logoAreaBackground = R.drawable.m_login_button_logo_area_shape_blue
        )
    }
}
