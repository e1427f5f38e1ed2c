/*
 * Groups border, background and text colors; only code in the same module can construct it.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.ui.graphics.Color

class StripeCountButtonColors internal constructor(
    val border: Color,
    val background: Color,
    val text: Color
) {

}
