/*
 * Shows the alert dialog and suspends until a button is clicked, then resumes with that button's
 * which value. Cancelling the dialog cancels the coroutine, and cancelling the coroutine dismisses
 * the dialog.
 */
package de.elnovel.mobitick.coroutine

import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal suspend fun AlertDialog.Builder.showAndAwait(
    @StringRes positiveTextId: Int?,
    @StringRes negativeTextId: Int?
) = suspendCancellableCoroutine<Int> { continuation ->
    val listener = DialogInterface.OnClickListener { _, which ->
        continuation.resume(which)
    }

    // A null id leaves that button out.
    positiveTextId?.let {
        setPositiveButton(it, listener)
    }
    negativeTextId?.let {
        setNegativeButton(it, listener)
    }

    val dialog = create()
    dialog.setOnCancelListener { continuation.cancel() }
    continuation.invokeOnCancellation {
        dialog.dismiss()
    }
    dialog.show()
}
