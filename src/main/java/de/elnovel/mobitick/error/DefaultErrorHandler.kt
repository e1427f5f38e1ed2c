/*
 * Routes a thrown error through an ordered chain of handlers and returns the result of the first
 * one that claims it. If none claims it, a fallback chosen by the error context is used, and
 * failing that a default fallback. DefaultErrorHandler builds the chain once, when it is
 * constructed. Ignored and cancellation errors come first and are marked as handled, then the user
 * and connectivity handlers, then one type check per exception class that builds a dialog result,
 * and last the session, MaxGuthaben and REST handlers. Because the chain stops at the first match,
 * a handler's position in the list decides which handler wins.
 */
package de.elnovel.mobitick.error

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.auth.MobitickAuthException
import de.elnovel.mobitick.error.handler.ConnectivityErrorHandler
import de.elnovel.mobitick.error.handler.DefaultFallbackErrorHandler
import de.elnovel.mobitick.error.handler.ErrorContext
import de.elnovel.mobitick.error.handler.ErrorHandler
import de.elnovel.mobitick.error.handler.ErrorHandlerResult
import de.elnovel.mobitick.error.handler.FallbackErrorConfig
import de.elnovel.mobitick.error.handler.HasCustomFallbackContext
import de.elnovel.mobitick.error.handler.MaxGuthabenErrorHandler
import de.elnovel.mobitick.error.handler.RestErrorHandler
import de.elnovel.mobitick.error.handler.SessionErrorHandler
import de.elnovel.mobitick.error.handler.SimpleErrorHandler
import de.elnovel.mobitick.error.handler.UserErrorHandler
import de.elnovel.mobitick.ui.screens.home.components.mytickets.TransferError
import de.elnovel.mobitick.ui.screens.home.components.mytickets.TransferNoMoreFreeTransfersError
import de.elnovel.mobitick.usecase.DefaultPlanNotFoundException
import de.elnovel.mobitick.usecase.MoticsClientIdNotFoundException
import de.elnovel.mobitick.usecase.cart.GooglePayError
import de.elnovel.mobitick.usecase.cart.SyncCartError
import de.elnovel.mobitick.view.MobitickNavigator
import java.util.concurrent.CancellationException
import de.elnovel.mobitick.view.home.AboClientIdNotFoundException

internal class DefaultErrorHandler(
    private val context: Context,
    private val navigator: MobitickNavigator?
) : ErrorHandler {

    /**
     * List order is precedence: the first entry stops IgnoredError and CancellationException
     * before any dialog can be built, and adding restErrorHandlers() at the end keeps those
     * handlers behind every type-specific check above them.
     */
    private val errorHandlers: List<ErrorHandler> = listOf(
        SimpleErrorHandler(
            { it is IgnoredError || it is CancellationException },
            { ErrorHandlerResult.SuccessfulHandled }
        ),
        UserErrorHandler(navigator),
        ConnectivityErrorHandler(context),
        SimpleErrorHandler(
            { it is DefaultPlanNotFoundException },
            {
                dialogError(
                    R.string.mt_error_DefaultPlanNotFoundException_title,
                    R.string.mt_error_DefaultPlanNotFoundException_msg,
                    65005
                )
            }
        ),
        SimpleErrorHandler(
            { it is MobitickAuthException },
            {
                dialogError(
                    R.string.mt_error_MobitickAuthException_title,
                    R.string.mt_error_MobitickAuthException_msg,
                    100
                )
            }
        ),
        SimpleErrorHandler(
            { it is SyncCartError },
            {
                dialogError(
                    R.string.mt_error_SyncCartError_title,
                    R.string.mt_error_SyncCartError_msg,
                    124
                )
            }
        ),
        SimpleErrorHandler(
            { it is MoticsClientIdNotFoundException },
            {
                dialogError(
                    R.string.mt_error_ClientIdNotFoundException_title,
                    R.string.mt_error_ClientIdNotFoundException_msg,
                    151
                )
            }
        ),
        SimpleErrorHandler(
            { it is AboClientIdNotFoundException },
            {
                dialogError(
                    R.string.mt_error_AboClientIdNotFoundException_title,
                    R.string.mt_error_AboClientIdNotFoundException_msg,
                    9001
                )
            }
        ),
        SimpleErrorHandler(
            { it is GooglePayError },
            {
                dialogError(
                    R.string.mt_error_GooglePayError_title,
                    R.string.mt_error_GooglePayError_msg,
                    142
                )
            }
        ),
        SimpleErrorHandler(
            { it is TransferError },
            {
                // Both transfer errors use dialogTransferError instead of dialogError, with the
                // same code 160 but different title and message strings.
                dialogTransferError(
                    R.string.mt_error_TRANSFER_ERROR_title,
                    R.string.mt_error_TRANSFER_ERROR_msg,
                    160
                )
            }
        ),
        SimpleErrorHandler(
            { it is TransferNoMoreFreeTransfersError },
            {
                dialogTransferError(
                    R.string.mt_error_no_more_transfers_title,
                    R.string.mt_error_no_more_transfers_msg,
                    160
                )
            }
        )
    ) + restErrorHandlers()

    /**
     * This handler gets its own FallbackErrorConfig instance, separate from the one shared inside
     * restErrorHandlers().
     */
    private val fallbackHandler: ErrorHandler = DefaultFallbackErrorHandler(context, FallbackErrorConfig())

    /**
     * Runs while errorHandlers is being initialised, before fallbackHandler is assigned, so it may
     * only read the constructor properties context and navigator.
     */
    private fun restErrorHandlers(): List<ErrorHandler> {
        // A single config instance is shared by MaxGuthabenErrorHandler and RestErrorHandler.
        val config = FallbackErrorConfig()
        return listOf(
            SessionErrorHandler(),
            MaxGuthabenErrorHandler(config),
            RestErrorHandler(context, navigator, config)
        )
    }

    /**
     * For example, a CancellationException gets SuccessfulHandled from the first entry and no
     * other handler runs. An error that every entry answers with NotHandled goes to the context's
     * custom fallback if there is one, otherwise to fallbackHandler.
     */
    override fun handle(error: Throwable, errorContext: ErrorContext?): ErrorHandlerResult {
        for (errorHandler in errorHandlers) {
            val result = errorHandler.handle(error, errorContext)
            // Any result other than NotHandled ends the loop, so handlers further down never see
            // the error.
            if (result != ErrorHandlerResult.NotHandled) {
                return result
            }
        }

        // still not handled look for a custom fallback
        if (errorContext is HasCustomFallbackContext) {
            // When the context supplies a custom fallback, its result is returned directly and
            // fallbackHandler is skipped.
            return errorContext.customFallback(error)
        }

        // this should catch the rest
        return fallbackHandler.handle(error, errorContext)
    }
}
