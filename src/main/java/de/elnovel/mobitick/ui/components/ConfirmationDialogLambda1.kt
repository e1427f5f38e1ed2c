/*
 * Holds a composable lambda that draws ConfirmationDialog with fixed English texts inside a Box
 * that fills the available width.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal val confirmationDialogLambda1: @Composable() () -> Unit = {
    Box(modifier = Modifier.fillMaxWidth()) {
        // Both trailing arguments are empty lambdas, so neither button choice triggers any action
        // here.
        ConfirmationDialog(
            "Please Confirm",
            "Please confirm your choice. This action will can not be undone!",
            "Cancel",
            "Ok",
            {},
            {})
    }
}
