/*
 * Wraps the Material switch and gives it the app theme's thumb and track colours by default.
 * Checked state, callback, enabled flag and modifier are passed straight through to it.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Switch as MaterialSwitch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import de.elnovel.mobitick.ui.MTTheme

/**
 * Setting both track alphas to 1f shows the track colours at full opacity. A null onSelectedChange
 * leaves the switch without its own toggle handling.
 */
@Composable
fun Switch(
    checked: Boolean,
    onSelectedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: SwitchColors = SwitchDefaults.colors(
        checkedThumbColor = MaterialTheme.colors.primary,
        uncheckedThumbColor = MTTheme.colors.secondaryLightest,
        checkedTrackColor = MTTheme.colors.primaryLighter,
        checkedTrackAlpha = 1f,
        uncheckedTrackColor = MTTheme.colors.secondaryLighter,
        uncheckedTrackAlpha = 1f
    )
) {
    MaterialSwitch(
        checked = checked,
        onCheckedChange = onSelectedChange,
        modifier = modifier,
        enabled = enabled,
        colors = colors
    )
}
