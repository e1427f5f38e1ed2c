/*
 * Cart-loading error dialog with a cancel button and a retry button that runs the given callback,
 * which may be null.
 */
package de.elnovel.mobitick.error.handler

import android.content.Context
import de.elnovel.mobitick.R

class LoadCartErrorDialog(actionButtonCallback: (Context.() -> Unit)?) : ErrorDialog(
        titleResId = R.string.mt_cart_title,
        messageResId = R.string.mt_cart_load_error,
        closeButtonText = R.string.mt_cancel,
        actionButtonText = R.string.mt_cart_load_retry,
        actionButtonCallback = actionButtonCallback)
