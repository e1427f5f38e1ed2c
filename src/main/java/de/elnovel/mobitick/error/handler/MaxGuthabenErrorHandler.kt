/*
 * Handles only RestErrors of type MAX_GUTHABEN_EXCEEDED. For these it returns a dialog whose
 * message is formatted with the maximum stripe count from StripeUseCase. Everything else gives
 * NotHandled.
 */
package de.elnovel.mobitick.error.handler

import de.elnovel.mobitick.R
import de.elnovel.mobitick.error.ErrorType
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.usecase.StripeUseCase

class MaxGuthabenErrorHandler(
        private val config: HasFallbackErrorConfig,
        private val stripeUseCase: StripeUseCase = StripeUseCase(),
) : ErrorHandler {
    override fun handle(error: Throwable, errorContext: ErrorContext?): ErrorHandlerResult {
        val restError = error as? RestError ?: return ErrorHandlerResult.NotHandled
        return if (restError.type == ErrorType.MAX_GUTHABEN_EXCEEDED) {
            val cfg = errorContext as? HasFallbackErrorConfig ?: config
            ErrorHandlerResult.DialogResult(SimpleErrorDialog(
                    titleResId = R.string.mt_error_MAX_GUTHABEN_EXCEEDED_title,
                    messageResId = R.string.mt_error_MAX_GUTHABEN_EXCEEDED_msg,
                    formatArgs = listOf(stripeUseCase.getMaxStripes()),
                    code = restError.code ?: cfg.errorCode))
        } else ErrorHandlerResult.NotHandled
    }
}
