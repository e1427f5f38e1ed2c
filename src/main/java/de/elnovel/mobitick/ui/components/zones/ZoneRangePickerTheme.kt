/*
 * Defines the color palette of the zone range picker: one button style for each mix of selected
 * and season-ticket state, two row fills that sit behind buttons, and a drag handle style.
 * zoneRangePickerTheme builds either a dark or a light palette from a few fixed grays and the
 * primary tints in MTTheme.colors, which is why it has to run as a composable. A preview draws
 * every style layered the way the fields pair up, so both palettes can be checked by eye.
 */
package de.elnovel.mobitick.ui.components.zones

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.ui.MTTheme

/**
 * The two plain Color fields fill the row behind a run of buttons, as the preview shows, while the
 * four button styles cover plain, selected, season-ticket and selected season-ticket zones.
 */
class ZoneRangePickerTheme(
    val selectedBackground: Color,
    val seasonTicketBackground: Color,
    val unselected: ZoneRangeButtonTheme,
    val selected: ZoneRangeButtonTheme,
    val seasonTicket: ZoneRangeButtonTheme,
    val selectedSeasonTicket: ZoneRangeButtonTheme,
    val dragHandle: ZoneRangeDragHandleTheme,
)

/**
 * dark defaults to the system setting, so callers pass it only to force one variant; the grays
 * below are shared by both variants.
 */
@Composable
fun zoneRangePickerTheme(dark: Boolean = isSystemInDarkTheme()): ZoneRangePickerTheme {
    /**
     * Written in decimal, unlike the hex values below, but all of these literals exceed Int range
     * and so reach the same Long overload of Color.
     */
    val lightGray = Color(4293256682)
    val midGray = Color(0xFFC8C7CD)
    val darkGray = Color(0xFF747474)
    val darkerGray = Color(0xFF5B5B5B)
    val paleGray = Color(0xFFB5C0DA)
    /**
     * These two tints come from the app theme, so the picker follows its primary colors: the light
     * variant marks selection with primaryLight, and the dark one uses primaryLighter only as the
     * selected row fill.
     */
    val primaryLighter = MTTheme.colors.primaryLighter
    val primaryLight = MTTheme.colors.primaryLight
    /**
     * darkest marks selection in the dark variant: it fills and outlines selected buttons and
     * outlines both the drag handle and selected season-ticket buttons.
     */
    val darkest = Color(0xFF2D4A8A)

    /**
     * In the dark variant every button has white text, and unselected buttons are transparent with
     * a midGray border so the surface behind them shows through.
     */
    return if (dark) {
        ZoneRangePickerTheme(
            selectedBackground = primaryLighter,
            seasonTicketBackground = darkerGray,
            unselected = ZoneRangeButtonTheme(
                background = Color.Transparent,
                border = midGray,
                text = Color.White,
            ),
            selected = ZoneRangeButtonTheme(
                background = darkest,
                border = darkest,
                text = Color.White,
            ),
            seasonTicket = ZoneRangeButtonTheme(
                background = darkGray,
                border = darkGray,
                text = Color.White,
            ),
            selectedSeasonTicket = ZoneRangeButtonTheme(
                background = darkGray,
                border = darkest,
                text = Color.White,
            ),
            dragHandle = ZoneRangeDragHandleTheme(
                background = Color.White,
                border = darkest,
            ),
        )
    } else {
        // The light variant keeps the same structure: selection uses primaryLight with white text,
        // while unselected and season-ticket buttons keep black text on white or midGray.
        ZoneRangePickerTheme(
            selectedBackground = paleGray,
            seasonTicketBackground = lightGray,
            unselected = ZoneRangeButtonTheme(
                background = Color.White,
                border = midGray,
                text = Color.Black,
            ),
            selected = ZoneRangeButtonTheme(
                background = primaryLight,
                border = primaryLight,
                text = Color.White,
            ),
            seasonTicket = ZoneRangeButtonTheme(
                background = midGray,
                border = midGray,
                text = Color.Black,
            ),
            selectedSeasonTicket = ZoneRangeButtonTheme(
                background = midGray,
                border = primaryLight,
                text = Color.Black,
            ),
            dragHandle = ZoneRangeDragHandleTheme(
                background = Color.White,
                border = primaryLight,
            ),
        )
    }
}

/**
 * Each button style is drawn as a padded, circle-shaped box with a 2 dp border, so that its fill,
 * border and text colors can be compared with the others at a glance.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun ZoneRangePickerThemePreview() {
    // The theme is resolved before MTTheme wraps the content, so its primary tints are read
    // outside that wrapper, and dark follows the preview's system setting.
    val theme = zoneRangePickerTheme()
    MTTheme {
        Surface {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The unselected button sits straight on the surface, because the theme defines no
                // row fill for unselected zones.
                Box(
                    modifier = Modifier
                        .background(theme.unselected.background, CircleShape)
                        .border(
                            width = 2.dp,
                            color = theme.unselected.border,
                            shape = CircleShape,
                        )
                        .padding(8.dp),
                ) {
                    Text("unselected", color = theme.unselected.text)
                }
                // The full-width row supplies selectedBackground behind the selected button, which
                // only wraps its text, so both layers stay visible.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = theme.selectedBackground,
                            shape = CircleShape,
                        ),
                ) {
                    Box(
                        modifier = Modifier
                            .background(theme.selected.background, CircleShape)
                            .border(
                                width = 2.dp,
                                color = theme.selected.border,
                                shape = CircleShape,
                            )
                            .padding(8.dp),
                    ) {
                        Text("selected", color = theme.selected.text)
                    }
                }
                // The season-ticket button gets its own row filled with seasonTicketBackground,
                // mirroring the selected case above.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = theme.seasonTicketBackground,
                            shape = CircleShape,
                        ),
                ) {
                    Box(
                        modifier = Modifier
                            .background(theme.seasonTicket.background, CircleShape)
                            .border(
                                width = 2.dp,
                                color = theme.seasonTicket.border,
                                shape = CircleShape,
                            )
                            .padding(8.dp),
                    ) {
                        Text("season ticket", color = theme.seasonTicket.text)
                    }
                }
                // The selected season-ticket button reuses seasonTicketBackground for its row; in
                // both variants only its border differs from the plain season-ticket style.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            color = theme.seasonTicketBackground,
                            shape = CircleShape,
                        ),
                ) {
                    Box(
                        modifier = Modifier
                            .background(theme.selectedSeasonTicket.background, CircleShape)
                            .border(
                                width = 2.dp,
                                color = theme.selectedSeasonTicket.border,
                                shape = CircleShape,
                            )
                            .padding(8.dp),
                    ) {
                        Text("selected season ticket", color = theme.selectedSeasonTicket.text)
                    }
                }
                Text("draghandle")
                // The drag handle is a fixed 20 dp circle with a 2.5 dp border; 8 dp of padding on
                // each side leaves 4 dp inside, and the box holds no content.
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .background(theme.dragHandle.background, CircleShape)
                        .border(
                            width = 2.5.dp,
                            color = theme.dragHandle.border,
                            shape = CircleShape,
                        )
                        .padding(8.dp),
                )
            }
        }
    }
}
