/*
 * Wraps menuCollapsibleLambda1 in a Material Surface, which supplies background and content
 * colors.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

internal val menuCollapsibleLambda2: @Composable () -> Unit = {
    Surface(content = menuCollapsibleLambda1)
}
