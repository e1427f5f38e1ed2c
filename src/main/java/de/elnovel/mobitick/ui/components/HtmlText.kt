package de.elnovel.mobitick.ui.components

import android.util.TypedValue
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat

/**
 * Shows HTML markup (links, bold, lists) in a TextView, since Compose Text reads no HTML.
 */
@Composable
fun HtmlText(
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    color: Color = Color.Unspecified,
) {
    AndroidView(
        factory = { context -> TextView(context) },
        modifier = modifier,
        update = {
            it.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
            if (fontSize != TextUnit.Unspecified) it.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.value)
            if (color != Color.Unspecified) it.setTextColor(color.toArgb())
        }
    )
}

/**
 * Turns HTML markup into styled text for a Compose Text.
 */
fun parseHtmlToAnnotatedString(html: String): AnnotatedString = AnnotatedString.fromHtml(html)
