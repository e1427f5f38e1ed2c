/*
 * Wraps errorAlertDialogLambda3 in a Material Surface, which supplies background and content
 * colour.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

internal val errorAlertDialogLambda4: @Composable() () -> Unit = {
    Surface {
        errorAlertDialogLambda3()
    }
}
