/*
 * Error dialog with an optional extra button whose callback runs with a Context receiver, and an
 * error code that defaults to 666.
 */
package de.elnovel.mobitick.error.handler

import android.content.Context
import de.elnovel.mobitick.R

class ActionErrorDialog(
        titleResId: Int,
        messageResId: Int,
        override val code: Int = 666,
        dialogIcon: Int? = R.drawable.mt_error_icon,
        actionButtonText: Int? = null,
        actionButtonCallback: (Context.() -> Unit)? = null,
) : ErrorDialog(
        dialogIcon = dialogIcon ?: R.drawable.mt_error_icon,
        titleResId = titleResId,
        messageResId = messageResId,
        actionButtonText = actionButtonText,
        actionButtonCallback = actionButtonCallback), HasErrorCode
