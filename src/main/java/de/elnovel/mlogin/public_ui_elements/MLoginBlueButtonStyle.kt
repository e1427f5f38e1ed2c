/*
 * Supplies the blue look of the login button for its unpressed, pressed and disabled states. Each
 * state passes its drawable resources to the shared style routine and leaves white text and full
 * opacity at their defaults.
 */
package de.elnovel.mlogin.public_ui_elements

import de.elnovel.mlogin.R

class MLoginBlueButtonStyle: MLoginButtonStyleIface {
    override fun applyUnpressedStyle(mLoginButton: MLoginButton) {
        style(
            button = mLoginButton,
            textAreaBackground = R.drawable.m_login_button_text_area_shape_blue,
            logoAreaBackground = R.drawable.m_login_button_logo_area_shape_blue
        )
    }

    /**
     * Only the text area changes when pressed; the logo area keeps its unpressed shape.
     */
    override fun applyPressedStyle(mLoginButton: MLoginButton) {
        style(
            button = mLoginButton,
            textAreaBackground = R.drawable.m_login_button_text_area_shape_blue_pressed,
            logoAreaBackground = R.drawable.m_login_button_logo_area_shape_blue
        )
    }

    override fun applyDisabledStyle(mLoginButton: MLoginButton) {
        style(
            button = mLoginButton,
            textAreaBackground = R.drawable.m_login_button_text_area_shape_blue_disabled,
            logoAreaBackground = R.drawable.m_login_button_logo_area_shape_blue_disabled
        )
    }
}
