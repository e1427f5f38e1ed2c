/*
 * Error dialog with a message resource and optional format args that also exposes an error code,
 * which defaults to 666.
 */
package de.elnovel.mobitick.error.handler

class SimpleErrorDialog(
    titleResId: Int,
    messageResId: Int,
    formatArgs: List<Any> = emptyList(),
    code: Int = 666,
) : ErrorDialog(
    titleResId = titleResId,
    messageResId = messageResId,
    formatArgs = formatArgs,
), HasErrorCode {
    override val code: Int = code
}
