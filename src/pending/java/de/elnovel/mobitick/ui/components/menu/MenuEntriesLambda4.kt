/*
 * Wraps menuEntriesLambda3 in a Material Surface, which supplies background and content colors.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

internal val menuEntriesLambda4: @Composable () -> Unit = {
    Surface(content = menuEntriesLambda3)
}
