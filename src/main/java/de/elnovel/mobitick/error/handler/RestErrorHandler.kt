/*
 * Turns a RestError into an error dialog result picked by its ErrorType, and returns NotHandled
 * for any other throwable. handle first picks a fallback config: the error context when it
 * implements HasFallbackErrorConfig, else the one given to the constructor. It then takes the
 * title and message from the error, resolved through the Context, and falls back to the config's
 * ids when the error yields none. Types with no branch of their own go through
 * handleUnknownRestError, which builds a dialog only when the error has its own message.
 */
package de.elnovel.mobitick.error.handler

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.error.dialogDefaultPayment
import de.elnovel.mobitick.error.dialogError
import de.elnovel.mobitick.error.dialogPayment
import de.elnovel.mobitick.error.dialogPaymentRecoverableError
import de.elnovel.mobitick.error.dialogPlans
import de.elnovel.mobitick.error.dialogProductBundleOutOfDate
import de.elnovel.mobitick.error.dialogRejectedByPaymentProvider
import de.elnovel.mobitick.error.dialogTransferError
import de.elnovel.mobitick.error.dialogWrongTime
import de.elnovel.mobitick.view.MobitickNavigator

/**
 * Context is only used to resolve the error's title and message ids; navigator may be null and is
 * only passed on to the product-bundle dialog.
 */
internal class RestErrorHandler(
    private val context: Context,
    private val navigator: MobitickNavigator?,
    private val config: HasFallbackErrorConfig,
) : ErrorHandler {

    // Only shows a dialog if the error carries a resolvable message
    private fun handleUnknownRestError(error: RestError, fallbackErrorCode: Int): ErrorHandlerResult.DialogResult? =
        error.toMessageResId(context)?.let { messageResId ->
            dialogError(
                titleResId = error.toTitleResId(context) ?: R.string.mt_error_general_title,
                messageResId = messageResId,
                code = error.code ?: fallbackErrorCode,
            )
        }

    /**
     * For unlisted types, handleUnknownRestError uses the general title (not config.titleResId)
     * and config.errorCode only when error.code is null. For example, an unlisted type with a
     * resolvable message and a null code gives a dialog with code config.errorCode; with no
     * resolvable message it gives NotHandled.
     */
    override fun handle(error: Throwable, errorContext: ErrorContext?): ErrorHandlerResult {
        return when (error) {
            is RestError -> {
                // This local shadows the field, so every use of config below sees the context's
                // values when the context supplies them.
                val config = if (errorContext is HasFallbackErrorConfig) {
                    errorContext
                } else {
                    config
                }
                // The fallback config fills in only ids the error cannot resolve; a resolved error
                // id always wins.
                val messageResId = error.toMessageResId(context) ?: config.messageResId
                val titleResId = error.toTitleResId(context) ?: config.titleResId
                // Most branches pass error.code through, but the default-payment, payment and
                // rejected-authorization branches use fixed codes and ignore the error's own code.
                when (error.type) {
                    ErrorType.TRANSFER_ERROR -> dialogTransferError(
                        titleResId,
                        messageResId,
                        error.code
                    )

                    ErrorType.PLAN_NOT_FOUND -> dialogPlans(
                        titleResId,
                        messageResId,
                        error.code
                    )

                    ErrorType.NO_ACTIVE_DEFAULT_PAYMENT -> dialogDefaultPayment(
                        titleResId,
                        messageResId,
                        120
                    )

                    ErrorType.PAYMENT_ERROR -> dialogPayment(
                        titleResId,
                        messageResId,
                        code = 121
                    )

                    ErrorType.PAYMENT_AUTHORIZATION_REJECTED -> dialogRejectedByPaymentProvider(
                        titleResId = titleResId,
                        messageResId = messageResId,
                        code = 171,
                    )

                    // Both types share one dialog, and this is the only branch that also passes
                    // the error's errors list.
                    ErrorType.SEPA_MANDATE_APPROVAL_MISSING, ErrorType.PAYMENT_RECOVERABLE_ERROR -> dialogPaymentRecoverableError(
                        titleResId = titleResId,
                        messageResId = messageResId,
                        code = error.code,
                        errors = error.errors,
                    )

                    // Only this branch receives the navigator, which may be null here.
                    ErrorType.PRODUCT_GROUP_NOT_FOUND, ErrorType.PAYMENT_OUTDATED_PRODUCT_BUNDLE -> dialogProductBundleOutOfDate(
                        navigator = navigator,
                        titleResId = titleResId,
                        messageResId = messageResId,
                        code = error.code,
                    )

                    ErrorType.FAVORITE_INVALID_ERROR -> dialogError(
                        titleResId = titleResId,
                        messageResId = messageResId,
                        code = error.code,
                    )

                    ErrorType.INVALID_CLIENT_TIME_ERROR -> dialogWrongTime(
                        titleResId = titleResId,
                        messageResId = messageResId,
                        code = error.code,
                    )

                    else -> handleUnknownRestError(error, config.errorCode)
                        ?: ErrorHandlerResult.NotHandled
                }
            }

            else -> ErrorHandlerResult.NotHandled
        }
    }
}
