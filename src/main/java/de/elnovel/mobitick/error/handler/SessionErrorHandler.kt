/*
 * Maps each SessionError subtype to a login dialog whose action opens the integrator's login
 * screen, and returns NotHandled for other throwables. The two invalid-session cases first run
 * logoutSideEffect, which tracks a security exception and calls onLogout, unless the context is a
 * DebugContext. Integrators are found by checking the app scope and then the activity scope of
 * ValviNor.services. When neither scope implements the needed interface, error() throws an
 * IllegalStateException.
 */
package de.elnovel.mobitick.error.handler

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventSecurityException
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickEventHandler
import de.elnovel.mobitick.api.MobitickNavigationHandler
import de.elnovel.mobitick.error.InvalidSessionError
import de.elnovel.mobitick.error.InvalidSessionErrorOnBuy
import de.elnovel.mobitick.error.NoSessionError
import de.elnovel.mobitick.error.NoSessionErrorOnBuy
import de.elnovel.mobitick.error.SessionError

class SessionErrorHandler : ErrorHandler {

    @OptIn(UnsafeValviNorApi::class)
    private fun dialogLogin(titleResId: Int, messageResId: Int, code: Int) =
        ErrorHandlerResult.DialogResult(
            LoginErrorDialog(
                titleResId = titleResId,
                messageResId = messageResId,
                code = code,
            ) {
                // the integrator may be registered on the app or the activity scope
                with(ValviNor.services) {
                    // as? yields null on a failed cast, so the lookup falls through to the
                    // activity scope. This lookup runs inside the dialog callback, so a missing
                    // integrator only throws when that callback is invoked, not when handle builds
                    // the result.
                    integratorAppScope as? MobitickNavigationHandler
                        ?: integratorActivityScope as? MobitickNavigationHandler
                }?.openLogin()
                    ?: error("integrator not found for ${MobitickNavigationHandler::class.java}")
            })

    @OptIn(UnsafeValviNorApi::class)
    private fun logoutSideEffect(errorContext: ErrorContext?) {
        // A DebugContext skips both the tracking event and the logout.
        if (errorContext is DebugContext) return
        tracking().eventSecurityException()
        // the integrator may be registered on the app or the activity scope
        with(ValviNor.services) {
            // Unlike the login lookup, this runs during handle itself, so a missing
            // MobitickEventHandler makes handle throw instead of returning a dialog.
            integratorAppScope as? MobitickEventHandler
                ?: integratorActivityScope as? MobitickEventHandler
        }?.onLogout()
            ?: error("integrator not found for ${MobitickEventHandler::class.java}")
    }

    override fun handle(error: Throwable, errorContext: ErrorContext?): ErrorHandlerResult {
        return when (error) {
            is SessionError -> {
                // With no else branch, the compiler requires these checks to cover every
                // SessionError subtype. when takes the first match, so an error matching more than
                // one type gets the earlier branch's dialog.
                when (error) {
                    is NoSessionErrorOnBuy -> dialogLogin(
                        titleResId = R.string.mt_error_NoSessionErrorOnBuy_title,
                        messageResId = R.string.mt_error_NoSessionErrorOnBuy_msg,
                        code = 133
                    )

                    is NoSessionError -> dialogLogin(
                        titleResId = R.string.mt_error_NoSessionError_title,
                        messageResId = R.string.mt_error_NoSessionError_msg,
                        code = 65001
                    )

                    is InvalidSessionErrorOnBuy -> {
                        // Logout runs before the dialog is built; if the lookup throws, no dialog
                        // result is returned.
                        logoutSideEffect(errorContext)
                        dialogLogin(
                            titleResId = R.string.mt_error_InvalidSessionErrorOnBuy_title,
                            messageResId = R.string.mt_error_InvalidSessionErrorOnBuy_msg,
                            code = 134
                        )
                    }

                    is InvalidSessionError -> {
                        logoutSideEffect(errorContext)
                        dialogLogin(
                            titleResId = R.string.mt_error_InvalidSessionError_title,
                            messageResId = R.string.mt_error_InvalidSessionError_msg,
                            code = 65002
                        )
                    }
                }
            }

            else -> ErrorHandlerResult.NotHandled
        }
    }
}
