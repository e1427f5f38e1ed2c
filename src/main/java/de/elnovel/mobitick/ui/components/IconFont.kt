package de.elnovel.mobitick.ui.components

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import de.elnovel.mobitick.ui.MTTheme

/**
 * Draws an icon: its glyph (a character of the icon font) as text in [MTTheme.iconFont].
 */
@Composable
fun IconFont(
    icon: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = 20.sp,
) {
    Text(text = icon, modifier = modifier, color = color, fontSize = fontSize, fontFamily = MTTheme.iconFont)
}
