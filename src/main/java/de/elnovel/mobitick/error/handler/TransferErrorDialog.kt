/*
 * Error dialog with a fixed transfer-locked icon, an error code that defaults to 666, and string
 * resource ids for an info link's label and its URL.
 */
package de.elnovel.mobitick.error.handler

import androidx.annotation.StringRes
import de.elnovel.mobitick.R

class TransferErrorDialog(
    titleResId: Int,
    messageResId: Int,
    override val code: Int = 666,
    @StringRes val infoLink: Int,
    @StringRes val infoLinkUrl: Int,
) : ErrorDialog(
    titleResId = titleResId,
    messageResId = messageResId,
    dialogIcon = R.drawable.transfer_ticket_locked,
), HasErrorCode
