/*
 * Builds the same dialog as errorAlertDialogLambda3, with identical payment strings, code 123 and
 * an empty dismiss handler.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.runtime.Composable
import de.elnovel.mobitick.R
import de.elnovel.mobitick.error.dialogPayment

internal val errorAlertDialogLambda7: @Composable() () -> Unit = {
    ErrorAlertDialog(
        dialogPayment(errorTitle = R.string.mt_error_PAYMENT_ERROR_title,
            errorMsg = R.string.mt_error_PAYMENT_ERROR_msg,
            errorCode = 123),
        onDismissRequest = {})
}
