/*
 * Sealed description of an error dialog: icon, title, an optional message with format arguments,
 * and optional close and action buttons with their callbacks.
 */
package de.elnovel.mobitick.error.handler

import android.content.Context
import de.elnovel.mobitick.R

sealed class ErrorDialog(
        val dialogIcon: Int = R.drawable.mt_error_icon,
        val titleResId: Int,
        val messageResId: Int? = null,
        val formatArgs: List<Any> = listOf(),
        val closeButtonText: Int? = R.string.mt_close,
        val closeButtonCallback: (() -> Unit)? = null,
        val actionButtonText: Int? = null,
        val actionButtonCallback: (Context.() -> Unit)? = null
)
