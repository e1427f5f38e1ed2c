/*
 * Places two groups of placeables in a placement scope: backgrounds at the top and foregrounds
 * against the bottom edge of constraints.maxHeight, both shifted right by offset.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

internal class StripeNewCardPlacement(
    private val backgroundPlaceables: List<Placeable>,
    private val foregroundPlaceables: List<Placeable>,
    private val offset: Int,
    private val constraints: Constraints,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        with(scope) {
            // Backgrounds clamp offset at zero but foregrounds do not: an offset of -10 puts
            // backgrounds at x 0 and foregrounds at x -10.
            backgroundPlaceables.forEach { placeable ->
                placeable.place(x = maxOf(offset, 0), y = 0)
            }
            foregroundPlaceables.forEach { placeable ->
                placeable.place(x = offset, y = constraints.maxHeight - placeable.height)
            }
        }
    }
}
