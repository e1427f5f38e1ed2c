package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import de.elnovel.mobitick.ui.MTTheme

/**
 * A button on an info banner: primary colour with white text.
 */
@Composable
fun InfoButton(onClick: () -> Unit, modifier: Modifier = Modifier, label: @Composable RowScope.() -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(backgroundColor = MTTheme.colors.primaryLight, contentColor = Color.White),
        content = label,
    )
}

/**
 * A button on a warning banner: dark text on the warning orange.
 */
@Composable
fun WarnButton(onClick: () -> Unit, modifier: Modifier = Modifier, label: @Composable RowScope.() -> Unit) {
    Button(
        onClick = onClick,
        modifier = modifier,
        colors = ButtonDefaults.buttonColors(backgroundColor = MTTheme.colors.accentOrange, contentColor = Color.Black),
        content = label,
    )
}

/**
 * A button drawn as an outline in the primary colour.
 */
@Composable
fun OutlineButton(onClick: () -> Unit, modifier: Modifier = Modifier, content: @Composable RowScope.() -> Unit) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        border = BorderStroke(ButtonDefaults.OutlinedBorderSize, MTTheme.colors.primaryOnSurface),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = MTTheme.colors.primaryOnSurface),
        content = content,
    )
}

/**
 * The arrow of a "next" button.
 */
@Composable
fun NextIcon() {
    IconFont(icon = "→", color = Color.White)
}
