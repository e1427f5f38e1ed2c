/*
 * Wraps caller content in a modal bottom sheet and emits a dismiss event once the sheet has
 * closed. BottomSheetLayout opens the sheet as soon as it enters composition. It then watches the
 * sheet's visibility, and after the sheet has been shown and becomes hidden, it waits 500 ms and
 * emits Event.DismissModal. The sheet stacks a header area with a close icon overlaid at its top
 * right, a divider, and a body column whose padding the caller can set. BottomSheetHeadline is a
 * styled title for use in that header.
 */
package de.elnovel.mobitick.ui.components.modal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.components.modifier.borderlessClickable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Fills the full width and is centred by default, with secondary theme colour, 24 dpText size and
 * medium weight.
 */
@Composable
fun BottomSheetHeadline(
    text: String,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Center,
) {
    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = MTTheme.colors.colors.secondary,
        fontSize = 24.dpText(),
        fontWeight = FontWeight.Medium,
        textAlign = textAlign,
    )
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BottomSheetLayout(
    headerContent: @Composable ColumnScope.() -> Unit,
    sheetContent: @Composable ColumnScope.() -> Unit,
    sheetContentPaddingValues: PaddingValues =
        PaddingValues(start = 24.dp, top = 8.dp, end = 24.dp, bottom = 24.dp),
) {
    // Stays false until the opening animation completes, so the sheet's starting Hidden state is
    // not read as a dismissal.
    var startedShowing by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // Launches in the composition scope and emits the event 500 ms after being called; the
    // trailing Unit makes the lambda return Unit instead of the launched Job.
    val onDismiss = {
        scope.launch {
            delay(500)
            emitEvent(Event.DismissModal())
        }
        Unit
    }
    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    // The Unit key runs this once per entry into composition, and show() suspends until the sheet
    // is open, so the flag is set only after that.
    LaunchedEffect(Unit) {
        sheetState.show()
        startedShowing = true
    }
    // The key is true only while the sheet is open after showing, so the effect restarts on each
    // change. Before showing, the check fails because the flag is false. After showing, visibility
    // is true. Only a later hide flips the key to false and passes the check.
    LaunchedEffect(startedShowing && sheetState.isVisible) {
        if (startedShowing && !sheetState.isVisible) {
            onDismiss()
        }
    }
    // The layout's own screen content is empty, and drag gestures are disabled.
    ModalBottomSheetLayout(
        sheetContent = {
            Box(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 8.dp,
                            top = 21.dp,
                            end = 8.dp,
                            bottom = 14.dp
                        ),
                ) {
                    headerContent()
                }
                // The clickable area covers the full 48 dp, while the inner 12 dp padding applied
                // after it draws the glyph at 24 dp.
                Icon(
                    painter = painterResource(R.drawable.mt_ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .align(AbsoluteAlignment.TopRight)
                        .padding(top = 8.dp, end = 4.dp)
                        .size(48.dp)
                        .borderlessClickable {
                            scope.launch {
                                // Hiding changes visibility, which triggers the effect above that
                                // emits the dismiss event.
                                sheetState.hide()
                            }
                        }
                        .padding(12.dp),
                    tint = MTTheme.colors.secondaryLighter,
                )
            }
            Divider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MTTheme.colors.secondaryLightest,
                thickness = 1.dp,
            )
            Column(
                modifier = Modifier.padding(sheetContentPaddingValues),
                verticalArrangement = Arrangement.spacedBy(0.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                sheetContent()
            }
        },
        sheetState = sheetState,
        sheetGesturesEnabled = false,
    ) {
    }
}
