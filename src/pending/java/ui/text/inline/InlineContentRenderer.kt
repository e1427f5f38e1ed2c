package ui.text.inline

import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import e2.d_2
import e2.t_2
import ui.text.inline.g_2
import kotlin.Pair

/**
 * Resolves and renders inline content within annotated strings.
 */
object InlineContentRenderer {

    /**
     * Must equal the tag the inline-content annotations were written with, or no ranges are found.
     */
    private const val INLINE_CONTENT_TAG = "androidx.compose.foundation.text.inlineContent"

    /**
     * Shared result for a missing or empty map, so no lists are allocated.
     */
    private val EMPTY_INLINE_CONTENT = Pair(
        emptyList<d_2.b_2<t_2>>(),
        emptyList<d_2.b_2<@Composable (String) -> Unit>>()
    )

    /**
     * Renders each inline child composable with the text of its range.
     */
    @Composable
    fun renderInlineChildren(
        text: d_2,
        children: List<d_2.b_2<@Composable (String) -> Unit>>
    ) {
        // One Layout per child, each receiving the text between its start (inclusive) and end
        // (exclusive).
        children.forEach { range ->
            val composable = range.a()
            val start = range.b()
            val end = range.c()
            Layout(
                content = {
                    composable(text.subSequence(start, end).i())
                },
                measurePolicy = EmptyMeasurePolicy
            )
        }
    }

    /**
     * Checks if the text contains any inline content annotations.
     */
    fun hasInlineContent(text: d_2): Boolean {
        // Searches the whole text, from 0 to its length.
        return text.l(INLINE_CONTENT_TAG, 0, text.i().length)
    }

    /**
     * Resolves inline content annotations to placeholders and composables.
     *
     * @param text The AnnotatedString containing inline content annotations
     * @param inlineContent Map of content IDs to their inline content definitions
     * @return Pair of (placeholders for text measurement, composable children for rendering)
     */
    fun resolveInlineContent(
        text: d_2,
        inlineContent: Map<String, g_2>?
    ): Pair<List<d_2.b_2<t_2>>, List<d_2.b_2<@Composable (String) -> Unit>>> {
        // Early return if no inlineContent map provided or it is empty
        if (inlineContent.isNullOrEmpty()) {
            return EMPTY_INLINE_CONTENT
        }

        // Get all inline content annotations
        val allAnnotations = text.h(
            INLINE_CONTENT_TAG,
            0,
            text.i().length
        )

        // Both lists gain an entry together, so index i in one matches index i in the other.
        val drawables = mutableListOf<d_2.b_2<t_2>>()
        val children = mutableListOf<d_2.b_2<@Composable (String) -> Unit>>()

        // Process all annotations
        allAnnotations.forEach { annotation ->
            val accessGuard = inlineContent[annotation.e()]
            // Annotations whose id has no entry in the map are skipped and get neither a
            // placeholder nor a child.
            if (accessGuard != null) {
                // Create placeholder for text measurement
                drawables.add(
                    d_2.b_2(
                        accessGuard.b(),
                        annotation.f(),
                        annotation.d()
                    )
                )
                // Create child composable for rendering
                children.add(
                    d_2.b_2(
                        accessGuard.a(),
                        annotation.f(),
                        annotation.d()
                    )
                )
            }
        }

        // Example: three annotations, one with an unknown id, give two entries in each list.
        return drawables to children
    }

    /**
     * Measure policy for inline content wrapper layouts that places every child at the origin.
     */
    private object EmptyMeasurePolicy : MeasurePolicy {
        /**
         * Every child is measured with the same constraints the wrapper received.
         */
        override fun MeasureScope.measure(
            measurables: List<Measurable>,
            constraints: Constraints
        ): MeasureResult {
            val placeables = measurables.map { measurable ->
                measurable.measure(constraints)
            }

            // The wrapper reports the minimum size, not the children's size; with minWidth 0 it
            // has zero width.
            return layout(
                constraints.minWidth,
                constraints.minHeight
            ) {
                placeables.forEach { placeable ->
                    placeable.place(0, 0)
                }
            }
        }
    }
}
