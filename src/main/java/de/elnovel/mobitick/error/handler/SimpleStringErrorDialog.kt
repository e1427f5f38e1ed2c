/*
 * Error dialog that carries a literal message string instead of a message resource, plus an error
 * code.
 */
package de.elnovel.mobitick.error.handler

class SimpleStringErrorDialog(
    titleResId: Int,
    val message: String,
    code: Int = 666,
) : ErrorDialog(
    titleResId = titleResId
), HasErrorCode {
    override val code: Int = code
}
