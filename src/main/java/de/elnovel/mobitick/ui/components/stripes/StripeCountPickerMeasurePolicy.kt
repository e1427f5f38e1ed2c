/*
 * Measures the picker row as two slots: slot 0 holds background content and slot 1 the items. The
 * first item gets a bounded width and the rest are unconstrained. Items are laid side by side so
 * that the first one is centered on the stored center. The placement block then writes each item's
 * offset and width, plus the total size, back into the shared layout state, which that state's
 * lookup functions read.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints

internal class StripeCountPickerMeasurePolicy(
    private val state: StripeCountPickerLayoutState,
    private val theme: StripeCountPickerTheme,
) : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<List<Measurable>>,
        constraints: Constraints,
    ): MeasureResult {
        val backgroundMeasurables = measurables[0]
        val itemMeasurables = measurables[1]

        val centerState = state.center.intValue
        val padding = theme.spacingNothingToValidate.roundToPx() * 2 // Double padding for first item

        // With containerMaxWidth 800 and 25.dp at 1 px per dp (padding 50), the first item is 150
        // to 250 px wide.
        val firstItemConstraints = Constraints(
            minWidth = (state.containerMaxWidth.intValue / 8) + padding,
            maxWidth = (state.containerMaxWidth.intValue / 4) + padding,
        )
        val restConstraints = Constraints()

        // The item slot must hold at least one item, because first(), last() and reduce throw on
        // an empty list.
        val items = itemMeasurables.mapIndexed { index, measurable ->
            measurable.measure(if (index == 0) firstItemConstraints else restConstraints)
        }

        val start = centerState - (items.first().width / 2)
        // With center 200 and widths 60, 40, 40: start is 170, end is 200 - 20 + 140 = 320, and
        // the width is 490.
        val end = centerState - (items.last().width / 2) + items.map { it.width }.reduce { acc, width -> acc + width }
        val maxWidth = start + end
        val maxHeight = items.last().height

        val background = backgroundMeasurables.map { measurable ->
            measurable.measure(
                Constraints(
                    maxWidth = maxWidth,
                    maxHeight = maxHeight,
                )
            )
        }

        return layout(maxWidth, maxHeight) {
            background.forEach { placeable ->
                placeable.place(0,0)
            }
            var normX = start
            val itemLayoutStates = items.mapIndexed { index, placeable ->
                placeable.place(normX, 0)
                ItemLayoutState(
                    index = index,
                    offset = normX,
                    width = placeable.width,

                    ).also {
                    normX += placeable.width
                }
            }
            state.items.value = itemLayoutStates
            state.center.intValue = centerState
            state.maxWidth.intValue = maxWidth
            state.maxHeight.intValue = maxHeight
        }
    }
}
