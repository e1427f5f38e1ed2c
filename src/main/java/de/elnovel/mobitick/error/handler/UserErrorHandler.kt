/*
 * Turns a UserError into a dialog by checking its flags in a fixed order: not full age, suspended,
 * missing data, then a generic fallback. A suspension also tracks an event and logs out through
 * the integrator found in the app or activity scope, unless the context is a DebugContext. The
 * missing-data and generic cases use an action dialog whose button opens the Account destination.
 * Any throwable that is not a UserError gives NotHandled.
 */
package de.elnovel.mobitick.error.handler

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventLoginSuspension
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.error.UserError
import de.elnovel.mobitick.error.dialogError
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator

class UserErrorHandler(private val navigator: MobitickNavigator?) : ErrorHandler {

    /**
     * The button callback uses navigator?.navigate, so with a null navigator the button does
     * nothing.
     */
    private fun dialogMissingData(titleResId: Int, textResId: Int, code: Int) =
        ErrorHandlerResult.DialogResult(
            ActionErrorDialog(
                titleResId = titleResId,
                messageResId = textResId,
                code = code,
                actionButtonText = R.string.mt_error_missing_data_open,
                actionButtonCallback = {
                    navigator?.navigate(MobitickNavDestination.Account)
                }
            )
        )

    private fun dialogSuspended() =
        ErrorHandlerResult.DialogResult(
            SimpleErrorDialog(
                titleResId = R.string.mt_error_suspended_title,
                messageResId = R.string.mt_error_suspended_msg,
                code = 108
            )
        )

    @OptIn(UnsafeValviNorApi::class)
    private fun suspendedSideEffect(errorContext: ErrorContext?) {
        // A DebugContext skips both the tracking event and the logout.
        if (errorContext is DebugContext) return
        tracking().eventLoginSuspension()
        // the integrator may be registered on the app or the activity scope
        with(ValviNor.services) {
            // The app scope is checked first; if neither scope implements MobitickEventHandler,
            // error() throws, so handle throws before any dialog is returned.
            integratorAppScope as? MobitickEventHandler
                ?: integratorActivityScope as? MobitickEventHandler
        }?.onLogout()
            ?: error("integrator not found for ${MobitickEventHandler::class.java}")
    }

    override fun handle(error: Throwable, errorContext: ErrorContext?): ErrorHandlerResult {
        return when (error) {
            is UserError -> {
                // The first true flag wins. For example, an error that is both suspended and
                // missingData gets the suspension dialog with code 108 and triggers the logout,
                // and the missing-data dialog is never shown.
                when {
                    error.isNotFullAge -> dialogError(
                        titleResId = R.string.mt_error_not_full_age_title,
                        messageResId = R.string.mt_error_not_full_age_msg,
                        code = 107
                    )

                    error.suspended -> {
                        suspendedSideEffect(errorContext)
                        dialogSuspended()
                    }

                    // The else branch below reuses the same action dialog, with generic user-error
                    // text and code 113.
                    error.missingData -> dialogMissingData(
                        titleResId = R.string.mt_error_missing_data_title,
                        textResId = R.string.mt_error_missing_data_msg,
                        code = 111
                    )

                    else -> dialogMissingData(
                        titleResId = R.string.mt_error_user_title,
                        textResId = R.string.mt_error_user_msg,
                        code = 113
                    )
                }
            }

            else -> ErrorHandlerResult.NotHandled
        }
    }
}
