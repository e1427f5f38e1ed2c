/*
 * Last-resort handler. It logs every error to Crashlytics and always returns a dialog built from a
 * fallback config.
 */
package de.elnovel.mobitick.error.handler

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.logWithCrashlytics

class DefaultFallbackErrorHandler(private val context: Context, private val config: HasFallbackErrorConfig) : ErrorHandler {
    override fun handle(error: Throwable, errorContext: ErrorContext?): ErrorHandlerResult {
        // A context that implements HasFallbackErrorConfig, such as CartBuyErrorContext, takes
        // priority over the injected config.
        val cfg = errorContext as? HasFallbackErrorConfig ?: config
        error.logWithCrashlytics("errorhandler")
        // The resolved message text and error code fill the mt_error_dialog template.
        val content = context.getString(R.string.mt_error_dialog, context.getString(cfg.messageResId), cfg.errorCode)
        return ErrorHandlerResult.DialogResult(SimpleStringErrorDialog(
                titleResId = cfg.titleResId, message = content))
    }
}
