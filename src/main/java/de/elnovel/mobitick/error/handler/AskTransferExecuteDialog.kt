/*
 * Confirmation dialog for a ticket transfer. The remaining transfer count is the only format
 * argument for the message. Cancel is tied to closeButtonCallback and confirm to
 * actionButtonCallback, and the dialog uses the transfer icon.
 */
package de.elnovel.mobitick.error.handler

import android.content.Context
import de.elnovel.mobitick.R

class AskTransferExecuteDialog(
        remainingTransfers: Int,
        actionButtonCallback: (Context.() -> Unit)? = null,
        closeButtonCallback: (() -> Unit)? = null
) : ErrorDialog(titleResId = R.string.mt_transfer_title,
        messageResId = R.string.mt_transfer_msg,
        formatArgs = listOf(remainingTransfers),
        closeButtonText = R.string.mt_cancel,
        closeButtonCallback = closeButtonCallback,
        actionButtonText = R.string.mt_transfer_confirm,
        actionButtonCallback = actionButtonCallback,
        dialogIcon = R.drawable.transfer_ticket)
