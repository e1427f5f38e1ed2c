/*
 * Returns the ScrollState's current scroll offset on each call, never a value captured earlier.
 */
package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.foundation.ScrollState

private class ScrollValueSupplier(
    private val scrollState: ScrollState
) : () -> Int {
    override fun invoke(): Int {
        return scrollState.value
    }
}
