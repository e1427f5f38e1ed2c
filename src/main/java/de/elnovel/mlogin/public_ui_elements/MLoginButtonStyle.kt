/*
 * Each login button look bundles background and logo drawables, a text colour state list and the
 * alpha applied while disabled.
 */
package de.elnovel.mlogin.public_ui_elements

import de.elnovel.mlogin.R

enum class MLoginButtonStyle(
    val background: Int,
    val icon: Int,
    val textColor: Int,
    val disabledAlpha: Float
) {
    BLUE(R.drawable.m_login_button_blue, R.drawable.m_login_button_blue_icon, R.color.m_login_button_blue_text, 0.5f),
    WHITE_BORDERED(R.drawable.m_login_button_white, R.drawable.m_login_button_white_icon, R.color.m_login_button_white_text, 0.5f),

}
