/*
 * Result of a handler: not handled, handled without a dialog, or a dialog to show.
 */
package de.elnovel.mobitick.error.handler

sealed interface ErrorHandlerResult {
    object NotHandled : ErrorHandlerResult

    object SuccessfulHandled : ErrorHandlerResult

    class DialogResult(val dialog: ErrorDialog) : ErrorHandlerResult

}
