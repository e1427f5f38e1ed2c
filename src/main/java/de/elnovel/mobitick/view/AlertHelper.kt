package de.elnovel.mobitick.view

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import androidx.annotation.StringRes
import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.CheckboxAlertBinding

/**
 * The module's plain alert dialogs: info, error (with its error code) and action alerts.
 */
object AlertHelper {

    /**
     * The message, followed by the error code when there is one.
     */
    fun messageWithCode(@StringRes messageResId: Int, context: Context, code: Int?, vararg args: Any): String {
        val message = context.getString(messageResId, *args)
        return if (code == null) message else context.getString(R.string.mt_error_dialog, message, code)
    }

    /**
     * With a url, the alert offers to open it.
     */
    fun showInfoAlert(context: Context, @StringRes titleResId: Int?, message: String, url: String?) {
        val builder = builder(context, titleResId?.let { context.getString(it) }, message)
            .setPositiveButton(R.string.mt_ok, null)
        if (url != null) {
            builder.setNeutralButton(R.string.mt_announcement_more_info) { _, _ ->
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
        builder.show()
    }

    fun showErrorAlert(context: Context, @StringRes titleResId: Int?, @StringRes messageResId: Int, code: Int? = null) {
        showErrorAlert(
            context,
            context.getString(titleResId ?: R.string.mt_error_general_title),
            messageWithCode(messageResId, context, code)
        )
    }

    fun showErrorAlert(context: Context, title: String, message: String) {
        builder(context, title, message).setPositiveButton(R.string.mt_ok, null).show()
    }

    /**
     * An error alert with up to three buttons: the action (OK when there is none), a secondary
     * action, and the negative button that only closes the alert unless a negative action is given.
     */
    fun showActionAlert(
        context: Context,
        @StringRes titleResId: Int?,
        @StringRes messageResId: Int,
        code: Int?,
        @StringRes actionResId: Int? = null,
        action: (() -> Unit)? = null,
        @StringRes secondaryActionResId: Int? = null,
        secondaryAction: (() -> Unit)? = null,
        cancelable: Boolean = true,
        @StringRes negativeActionButtonLabel: Int? = if (actionResId != null) R.string.mt_cancel else null,
        negativeAction: (() -> Unit)? = null,
        messageParameter: Array<Any> = emptyArray(),
    ) {
        val builder = builder(
            context,
            titleResId?.let { context.getString(it) },
            messageWithCode(messageResId, context, code, *messageParameter)
        )
            .setCancelable(cancelable)
            .setPositiveButton(actionResId ?: R.string.mt_ok) { _, _ -> action?.invoke() }
        if (secondaryActionResId != null) {
            builder.setNeutralButton(secondaryActionResId) { _, _ -> secondaryAction?.invoke() }
        }
        if (negativeActionButtonLabel != null) {
            builder.setNegativeButton(negativeActionButtonLabel) { _, _ -> negativeAction?.invoke() }
        }
        builder.show()
    }

    /**
     * An alert with a check box; both buttons hand on whether it is ticked.
     */
    fun showCheckboxAlert(
        context: Context,
        @StringRes titleResId: Int,
        @StringRes messageResId: Int,
        @StringRes checkboxResId: Int,
        @StringRes positiveResId: Int,
        positive: (Boolean) -> Unit,
        @StringRes negativeResId: Int,
        negative: (Boolean) -> Unit,
    ) {
        val binding = CheckboxAlertBinding.inflate(LayoutInflater.from(context))
        binding.message.setText(messageResId)
        binding.checkbox.setText(checkboxResId)
        AlertDialog.Builder(context, R.style.MTAlertDialogTheme)
            .setTitle(titleResId)
            .setView(binding.root)
            .setPositiveButton(positiveResId) { _, _ -> positive(binding.checkbox.isChecked) }
            .setNegativeButton(negativeResId) { _, _ -> negative(binding.checkbox.isChecked) }
            .show()
    }

    /**
     * Tells that the app crashed (the developer settings' crash test).
     */
    fun showAppCrashed(context: Context) {
        showErrorAlert(context, context.getString(R.string.mt_debug_app_crash), context.getString(R.string.mt_error_general_msg))
    }

    private fun builder(context: Context, title: String?, message: String): AlertDialog.Builder =
        AlertDialog.Builder(context, R.style.MTAlertDialogTheme).setTitle(title).setMessage(message)
}
