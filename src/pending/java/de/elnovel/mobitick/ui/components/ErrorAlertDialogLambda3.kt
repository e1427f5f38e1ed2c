/*
 * Holds a composable lambda that shows ErrorAlertDialog, built by dialogPayment from the payment
 * error strings and code 123, with an empty dismiss handler.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.runtime.Composable
import de.elnovel.mobitick.R
import de.elnovel.mobitick.error.dialogPayment

internal val errorAlertDialogLambda3: @Composable() () -> Unit = {
    ErrorAlertDialog(
        dialogPayment(errorTitle = R.string.mt_error_PAYMENT_ERROR_title,
            errorMsg = R.string.mt_error_PAYMENT_ERROR_msg,
            errorCode = 123),
        onDismissRequest = {})
}
