/*
 * Holds a composable lambda that shows ErrorAlertDialog, built by dialogError from two string
 * resources and error code 65005.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.runtime.Composable
import de.elnovel.mobitick.R
import de.elnovel.mobitick.error.dialogError

/**
 * Dismiss requests are ignored because onDismissRequest is an empty lambda.
 */
internal val errorAlertDialogLambda1: @Composable() () -> Unit = {
    ErrorAlertDialog(
        dialogError(errorTitle = R.string.mt_error_DefaultPlanNotFoundException_title,
            errorMsg = R.string.mt_error_DefaultPlanNotFoundException_msg,
            errorCode = 65005),
        onDismissRequest = {})
}
