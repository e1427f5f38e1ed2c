/*
 * Holds a composable lambda that shows ErrorAlertDialog, built by dialogTransferError from the
 * transfer error strings and code 160, with an empty dismiss handler.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.runtime.Composable
import de.elnovel.mobitick.R
import de.elnovel.mobitick.error.dialogTransferError

internal val errorAlertDialogLambda5: @Composable() () -> Unit = {
    ErrorAlertDialog(
        dialogTransferError(errorTitle = R.string.mt_error_TRANSFER_ERROR_title,
            errorMsg = R.string.mt_error_TRANSFER_ERROR_msg,
            errorCode = 160),
        onDismissRequest = {})
}
