/*
 * Renders a horizontally scrolling stripe count picker in which the item under the horizontal
 * center of the container is the selected amount. StripeCountPicker shares one layout state and
 * one ScrollState among three parts. StripePickerLayout measures the items and writes the center
 * and content width into the layout state. StripePickerBackgroundDecorations reads item offsets
 * from that state to mark index ranges. LaunchWatchCurrentSelectedItem keeps scroll and selection
 * in step both ways: a new selectedAmount scrolls its item to the center, dragging reports the
 * centered item through onSelectAmount, and releasing the drag snaps back to the selected item.
 */
package de.elnovel.mobitick.ui.components.stripes

import android.annotation.SuppressLint
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.systemGestureExclusion
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.isDragging
import de.elnovel.mobitick.ui.components.modifier.BoxTopBottomShadow
import de.elnovel.mobitick.ui.components.modifier.navigationDrawerGestureExclusion
import de.elnovel.mobitick.view.product.attributes.strips.StripeCountState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

val STRIPE_PICKER_BUTTON_SIZE = 64.dp


@Composable
fun LaunchWatchCurrentSelectedItem(
    layoutState: StripeCountPickerLayoutState,
    scrollState: ScrollState,
    state: State<StripeCountState?>,
    onSelectAmount: (Int) -> Unit
) {
    // No effect starts while there is no state, so every flow below sees a non-null state from its
    // first emission.
    if (state.value == null)
        return
    // Starts false, so the first scroll to the initial selection jumps without animation. It turns
    // true only after the first drag ends, and from then on selection changes animate.
    var animateScroll by remember { mutableStateOf(false) }
    // Set during a drag so that the second effect snaps back to the selected item exactly once
    // when the drag ends.
    var invalidatePositionAfterScrolling by remember { mutableStateOf(false) }
    // watch state -> calculate position -> scroll to position
    LaunchedEffect(state) {
        // distinctUntilChanged means only a change of selectedAmount scrolls; changes to other
        // state fields do not move the picker.
        snapshotFlow { state.value }
            .filterNotNull()
            .map { it.selectedAmount }
            .distinctUntilChanged()
            .collect { selectedAmount ->
                try {
                    // This also fires for selections reported during a drag. A programmatic scroll
                    // can be cancelled while user input holds the scroll, which surfaces here as a
                    // CancellationException.
                    scrollState.scrollToItem(layoutState, selectedAmount, animateScroll)
                } catch (e: CancellationException) {
                    // Rethrows only if this effect's own coroutine was cancelled; otherwise the
                    // rejected scroll is dropped and collection continues.
                    currentCoroutineContext().ensureActive()
                }
            }
    }
    val hapticFeedback = LocalHapticFeedback.current
    // follow the user's scrolling and snap back to the selected item once dragging ends
    LaunchedEffect(layoutState, state, scrollState) {
        // Emits whenever the state, the scroll position or the drag flag changes, so the centered
        // item is rechecked on every scrolled pixel.
        combine(
            snapshotFlow { state.value }.filterNotNull(),
            snapshotFlow { scrollState.value },
            scrollState.interactionSource.isDragging(),
        ) { currentState, scrollPosition, isDragging ->
            Triple(currentState, scrollPosition, isDragging)
        }.collect { (currentState, scrollPosition, isDragging) ->
            if (isDragging) {
                invalidatePositionAfterScrolling = true
                // Turns the scroll position into the content x under the container center. For
                // example, center 180 and scroll 300 give 480, and an item with offset 470 and
                // width 40 matches.
                val center = scrollPosition + layoutState.center.intValue
                // indexOfFirst gives -1 when the center lies in no item, for example in the side
                // padding, and then nothing is reported.
                val index = layoutState.items.value.indexOfFirst {
                    center >= it.offset && center < it.offset + it.width
                }
                // Skipping the already selected index keeps haptics and callbacks to one per item
                // crossed.
                if (index >= 0 && index != currentState.selectedAmount) {
                    hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    onSelectAmount(index)
                }
            } else if (invalidatePositionAfterScrolling) {
                invalidatePositionAfterScrolling = false
                animateScroll = true
                // Snaps with animation because the drag may have stopped between two items.
                scrollState.scrollToItem(layoutState, currentState.selectedAmount, true)
            }
        }
    }
}

@Composable
fun StripeCountPicker(
    state: State<StripeCountState?>,
    onSelectAmount: (Int) -> Unit
) {
    if (state.value == null) return
    // The non-null assertion rests on the early return above; readers of currentState recompose
    // only when the value changes.
    val currentState = remember { derivedStateOf { state.value!! } }
    // The colors depend on u21Mode, as the preview's normal and u21 pickers show.
    val theme = stripeCountPickerTheme(currentState.value.u21Mode)
    val maxAmount = currentState.value.maxAmount
    val layoutState = rememberStripeCountPickerLayoutState()

    val scrollState = rememberScrollState()

    // Starts both scroll and selection effects before the picker is laid out; scrolling waits on
    // item positions that layout fills in.
    LaunchWatchCurrentSelectedItem(layoutState, scrollState, state, onSelectAmount)

    StripePickerWrapper {
        StripePickerLayout(
            layoutState,
            scrollState,
            theme,
            background = {
                StripePickerBackgroundDecorations(layoutState, currentState.value, theme)
            },
            items = {
                StripeCountPickerItems(
                    layoutState, theme, currentState, onSelectAmount, maxAmount
                )
            })
    }
}

@SuppressLint("UnrememberedMutableState")
@Composable
private fun StripeCountPickerPreview() {
    // The second picker below differs only in productConsumer.
    val state = StripeCountState(
        14, 10, (0..14).toList(), 0, -1,
        3, ProductConsumerDto.ERWACHSENER, ""
    )
    MTTheme {
        Box(Modifier.background(MaterialTheme.colors.background)) {
            Column {
                Text("normal mode")
                StripeCountPicker(mutableStateOf(state)) { }
                Text("u21 mode")
                StripeCountPicker(mutableStateOf(state.copy(productConsumer = ProductConsumerDto.U21))) { }
            }
        }
    }
}


@Composable
fun StripeNewCardDecorations(
    layoutState: StripeCountPickerLayoutState,
    newCardAfterIndex: Int,
    newCardUntilIndex: Int,
    background: @Composable () -> Unit,
    foreground: @Composable () -> Unit,
) {
    // Section start is the left edge of the first item, or 0 when the index is out of range.
    val offset = layoutState.items.value.getOrNull(newCardAfterIndex)
        ?.offset ?: 0
    // Section end is the right edge of the last item, or the full content width when that index is
    // out of range. For example, offset 120 and a last item at 200 with width 40 give a width of
    // 120.
    val until = layoutState.items.value.getOrNull(newCardUntilIndex)?.let {
        it.offset + it.width
    } ?: layoutState.maxWidth.intValue
    val width = until - offset
    // the background spans the card section, the foreground keeps its own size
    Layout(
        listOf(background, foreground),
        Modifier.fillMaxWidth(),
    ) { (backgroundMeasurables, foregroundMeasurables), constraints ->
        val backgroundConstraints = Constraints.fixed(width, constraints.maxHeight)
        // The background is forced to exactly the section width and the full height.
        val backgroundPlaceables = backgroundMeasurables.map { it.measure(backgroundConstraints) }
        // The foreground is measured without limits, so a label keeps its natural size.
        val foregroundPlaceables = foregroundMeasurables.map { it.measure(Constraints()) }
        layout(constraints.maxWidth, constraints.maxHeight) {
            backgroundPlaceables.forEach { it.place(offset, 0) }
            // The foreground is bottom-aligned at the section's left edge.
            foregroundPlaceables.forEach { it.place(offset, constraints.maxHeight - it.height) }
        }
    }
}

@Composable
internal fun StripePickerBackgroundDecorations(
    state: StripeCountPickerLayoutState,
    currentState: StripeCountState,
    theme: StripeCountPickerTheme,
) {
    // The credit range runs from index 1 to the item before the first new card and shows only a
    // label, with no shaded background.
    if (currentState.credit > 0) {
        StripeNewCardDecorations(
            state,
            1,
            currentState.buyNewStripeCardAfterAmount - 1,
            background = { },
            foreground = {
                StripeRangeLabel(R.string.mt_consume_strips_credit, theme, Modifier.padding(vertical = 4.dp))
            },
        )
    }
    // The first new card section ends just before the second card starts. If that index lies
    // outside the items, it runs to the content end.
    if (currentState.buyNewStripeCard) {

        StripeNewCardDecorations(
            state,
            currentState.buyNewStripeCardAfterAmount,
            currentState.buySecondNewStripeCardAfterAmount - 1,
            background = {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(theme.newCardSection.background)
                ) { }
            },
            foreground = {
                StripeRangeLabel(R.string.mt_consume_strips_new, theme, Modifier.padding(4.dp))
            },
        )
    }
    // The second new card section runs through maxAmount.
    if (currentState.buySecondNewStripeCard) {
        StripeNewCardDecorations(
            state,
            currentState.buySecondNewStripeCardAfterAmount,
            currentState.maxAmount,
            background = {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(theme.newSecondCardSection.background)
                ) { }
            },
            foreground = {
                StripeRangeLabel(
                    R.string.mt_consume_strips_second_new_card,
                    theme,
                    Modifier.padding(4.dp)
                )
            },
        )
    }
}

@Composable
fun StripePickerLayout(
    state: StripeCountPickerLayoutState,
    scrollState: ScrollState,
    theme: StripeCountPickerTheme,
    modifier: Modifier = Modifier,
    background: @Composable () -> Unit,
    items: @Composable () -> Unit,
) {
    BoxWithConstraints {
        val density = LocalDensity.current
        // Half the container width serves as the center line and as padding on both sides, so the
        // first and last items can reach the middle. For example, 360 px gives a center of 180.
        state.containerMaxWidth.intValue = with(density) { maxWidth.roundToPx() }
        state.center.intValue = with(density) { maxWidth.roundToPx() } / 2
        // systemGestureExclusion keeps the system edge gestures from taking horizontal drags on
        // the picker.
        Row(
            modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState)
                .systemGestureExclusion()
                .navigationDrawerGestureExclusion(scrollState)
        ) {
            // items are laid out in a row, padded by half the container width on both sides
            Layout(listOf(background, items)) { (backgroundMeasurables, itemMeasurables), constraints ->
                val itemPlaceables = itemMeasurables.map {
                    // Items get no width limit and only the incoming height cap.
                    it.measure(Constraints(maxHeight = constraints.maxHeight))
                }
                val contentWidth = itemPlaceables.sumOf { it.width }
                val height = itemPlaceables.maxOfOrNull { it.height } ?: 0
                // Published for the decorations, which use it as the section end when an index is
                // out of range.
                state.maxWidth.intValue = contentWidth
                val padding = state.center.intValue
                val backgroundPlaceables = backgroundMeasurables.map {
                    // The background gets exactly the content size and is placed where the items
                    // start.
                    it.measure(Constraints.fixed(contentWidth, height))
                }
                // Total width is content plus both paddings. With 960 px of items and a 360 px
                // container, the width is 1320, so the scroll range 0 to 960 equals the content
                // width, and scroll 0 puts the content start under the center.
                layout(contentWidth + padding * 2, height) {
                    backgroundPlaceables.forEach { it.place(padding, 0) }
                    var x = padding
                    itemPlaceables.forEach {
                        it.place(x, 0)
                        x += it.width
                    }
                }
            }
        }
    }
}

@Composable
fun StripePickerWrapper(
    content: @Composable () -> Unit
) {
    // The minimum height keeps the area stable before the items have a size.
    Box(
        Modifier
            .defaultMinSize(minHeight = 120.dp)
            .fillMaxWidth()
            .background(
                MTTheme.colors.secondaryLightest
            )
    ) {
        BoxTopBottomShadow {
            content()
        }
        // Drawn after the content, so the triangle sits on top and marks the center line that
        // decides the selection.
        Icon(
            painterResource(R.drawable.triangle_down),
            null,
            Modifier.align(Alignment.TopCenter),
            tint = MaterialTheme.colors.background
        )
    }
}

@Composable
fun StripeRangeLabel(labelId: Int, theme: StripeCountPickerTheme, modifier: Modifier = Modifier) {
    Text(stringResource(labelId), modifier, color = theme.label, fontSize = theme.labelFontSize)
}

/**
 * One layout state per call site, kept across recompositions.
 */
@Composable
fun rememberStripeCountPickerLayoutState() = remember { StripeCountPickerLayoutState() }

suspend fun ScrollState.scrollToItem(
    layoutState: StripeCountPickerLayoutState,
    itemIndex: Int,
    animate: Boolean
): Boolean {
    // Scrolls only when centerScrollOffsetOfItem gives a position. It returns true in that case,
    // and false with no scroll otherwise.
    layoutState.centerScrollOffsetOfItem(itemIndex)?.let { pos ->
        if (animate) animateScrollTo(pos)
        else scrollTo(pos)
        return true
    } ?: return false
}
