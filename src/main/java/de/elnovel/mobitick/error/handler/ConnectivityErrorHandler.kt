/*
 * Turns connectivity exceptions into a connection-error dialog with code 65003, or marks them
 * handled without a dialog when offline. Any other error is NotHandled.
 */
package de.elnovel.mobitick.error.handler

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.isConnectivityException
import app.helpers.NetworkUtil

class ConnectivityErrorHandler(private val context: Context) : ErrorHandler {
    override fun handle(error: Throwable, errorContext: ErrorContext?): ErrorHandlerResult {
        if (error.isConnectivityException()) {
            val isNetworkAvailable = NetworkUtil.isNetworkAvailable(context)
            val connectivityContext = errorContext as? ConnectivityContext
            // The dialog appears whenever the network is available. When it is not, the dialog
            // appears only if a ConnectivityContext sets ignoreConnectivityErrorWithoutNetwork to
            // false. For example, a null context while offline gives SuccessfulHandled.
            return if ((connectivityContext != null && !connectivityContext.ignoreConnectivityErrorWithoutNetwork) || isNetworkAvailable) {
                ErrorHandlerResult.DialogResult(SimpleErrorDialog(
                        titleResId = R.string.mt_error_ConnectException_title,
                        messageResId = R.string.mt_error_ConnectException_msg,
                        code = 65003))
            } else {
                ErrorHandlerResult.SuccessfulHandled
            }
        }
        return ErrorHandlerResult.NotHandled
    }
}
