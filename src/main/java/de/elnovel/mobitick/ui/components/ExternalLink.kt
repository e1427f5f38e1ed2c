/*
 * Draws a text label followed by an external-link icon, in two layouts. ExternalLinkText puts the
 * icon inside the text itself through an inline-content placeholder, so the icon flows and wraps
 * with the words. ExpandedExternalLinkText places plain text and the icon side by side in a Row,
 * so the icon sits at the row's end. Both use the same drawable and tint it only when iconTint is
 * given. The preview shows both variants stacked, with the same link colour.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme

/**
 * iconSize is a TextUnit rather than Dp because Placeholder takes its width and height in text
 * units, so the icon scales like text.
 */
@Composable
fun ExternalLinkText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    iconTint: Color? = null,
    iconSize: TextUnit = 16.dpText(),
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    iconAlignment: PlaceholderVerticalAlign = PlaceholderVerticalAlign.TextCenter,
    underlineText: Boolean = false,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    val annotated = buildAnnotatedString {
        // The trailing space keeps the icon from touching the last glyph and lets a line break
        // fall before the icon.
        append(text + " ")
        // This id must equal the key in the inlineContent map below, or no icon is drawn in the
        // placeholder. "[icon]" is the alternate text stored for that span.
        appendInlineContent("external-link-icon", "[icon]")
    }
    Text(
        text = annotated,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = overflow,
        textDecoration = if (underlineText) {
            TextDecoration.Underline
        } else {
            null
        },
        inlineContent = mapOf(
            Pair(
                "external-link-icon",
                InlineTextContent(
                    Placeholder(
                        width = iconSize,
                        height = iconSize,
                        placeholderVerticalAlign = iconAlignment
                    )
                ) {
                    // Icon's tint parameter is a non-null Color, so a missing iconTint is handled
                    // by leaving the argument out. The icon then keeps Icon's own default tint.
                    if (iconTint != null) {
                        Icon(
                            painter = painterResource(R.drawable.mt_ic_external_link_new),
                            contentDescription = "",
                            tint = iconTint
                        )
                    } else {
                        Icon(
                            painter = painterResource(R.drawable.mt_ic_external_link_new),
                            contentDescription = ""
                        )
                    }
                }
            )
        )
    )
}

/**
 * Here the icon is a separate layout child rather than part of the text, so its size is a plain
 * Dp.
 */
@Composable
fun ExpandedExternalLinkText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    iconTint: Color? = null,
    iconSize: Dp = 16.dp,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null,
    underlineText: Boolean = false,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) lets the text take all width left after the icon. Long text wraps inside that
        // slot instead of pushing the icon out, and the icon stays at the end edge.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            textDecoration = if (underlineText) {
                TextDecoration.Underline
            } else {
                null
            }
        )
        // Same split as the inline variant: without iconTint, Icon uses its default tint.
        if (iconTint != null) {
            Icon(
                painter = painterResource(R.drawable.mt_ic_external_link_new),
                contentDescription = "",
                modifier = Modifier.size(iconSize),
                tint = iconTint
            )
        } else {
            Icon(
                painter = painterResource(R.drawable.mt_ic_external_link_new),
                contentDescription = "",
                modifier = Modifier.size(iconSize)
            )
        }
    }
}

@Composable
@Preview
fun ExpandedExternalLinkTextPreview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ExpandedExternalLinkText(
            text = "Ein Externer Verweis",
            iconTint = MTTheme.colors.textLink,
            color = MTTheme.colors.textLink,
            underlineText = true,
        )
        Spacer(modifier = Modifier.height(10.dp))
        // Uses Center rather than the default TextCenter alignment, so the preview shows how the
        // inline icon sits against the row variant above it.
        ExternalLinkText(
            text = "Ein Externer Verweis",
            iconTint = MTTheme.colors.textLink,
            color = MTTheme.colors.textLink,
            iconAlignment = PlaceholderVerticalAlign.Center,
            underlineText = true,
        )
    }
}
