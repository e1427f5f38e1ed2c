/*
 * Informational dialog with a title, a message and an OK close button. The code defaults to 666.
 */
package de.elnovel.mobitick.error.handler

import de.elnovel.mobitick.R

class InfoErrorDialog(
        titleResId: Int,
        messageResId: Int,
        override val code: Int = 666
) : ErrorDialog(titleResId = titleResId,
        messageResId = messageResId,
        closeButtonText = R.string.mt_ok), HasErrorCode
