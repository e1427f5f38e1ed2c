/*
 * Shows long-duration Material snackbars styled by a per-type layout: success, error and info each
 * pick a layout resource, their Int overloads first resolve a string resource, and
 * show(AppMessage) routes by message type. Every path ends in buildSnackbar, which makes the
 * default background transparent, hides the built-in text and inflates the chosen layout, whose
 * msg view carries the text.
 */
package de.elnovel.mobitick.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.AppMessageType

object SnackbarHelper {
    fun success(context: Context, text: String, parentView: View) {
        show(context, text, R.layout.snackbar_success, parentView)
    }

    fun success(context: Context, msg: Int, parentView: View) {
        success(context, context.getString(msg), parentView)
    }

    fun error(context: Context, text: String, parentView: View) {
        show(context, text, R.layout.snackbar_error, parentView)
    }

    fun error(context: Context, msg: Int, parentView: View) {
        error(context, context.getString(msg), parentView)
    }

    fun info(context: Context, text: String, parentView: View) {
        show(context, text, R.layout.snackbar_info, parentView)
    }

    fun info(context: Context, msg: Int, parentView: View) {
        info(context, context.getString(msg), parentView)
    }

    fun show(context: Context, message: AppMessage, parentView: View) {
        // Any type other than SUCCESS, ERROR and INFO falls to the empty branch and shows nothing.
        when(message.type) {
            AppMessageType.SUCCESS -> success(context, message.message, parentView)
            AppMessageType.ERROR -> error(context, message.message, parentView)
            AppMessageType.INFO -> info(context, message.message, parentView)
            else -> {}
        }
    }

    private fun show(context: Context, text: String, layoutRes: Int, parentView: View) {
        buildSnackbar(context, parentView, text, layoutRes).show()
    }

    /**
     * @param content The content to insert into the custom snackbar
     * @param context The current Application or Activity context
     */
    @Suppress("RestrictedApi")
    private fun buildSnackbar(context: Context, parentView: View, content: String, layoutRes: Int): Snackbar {
        // Create the Snackbar
        val snackbar = Snackbar.make(parentView, content, Snackbar.LENGTH_LONG)
        // Make the default background transparent
        snackbar.setBackgroundTint(
            ContextCompat.getColor(
                context,
                R.color.mt_transparent
            )
        );

        // Get the Snackbar's layout view
        val layout = snackbar.view as Snackbar.SnackbarLayout
        // Hide default text
        val textView =
            layout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        // INVISIBLE rather than GONE, so the built-in text still occupies layout space while the
        // inflated view shows the message.
        textView.visibility = View.INVISIBLE
        // Inflate our custom view
        val snackView: View =
            LayoutInflater.from(context).inflate(layoutRes, null)
        // Configure the view
        val textViewTop = snackView.findViewById<TextView>(R.id.msg)
        // Each layout passed in must contain a TextView with id msg; otherwise findViewById yields
        // null and this assignment throws.
        textViewTop.text = content
        // Cleared padding lets the inflated layout reach the snackbar's edges.
        layout.setPadding(0, 0, 0, 0)
        // Add the view to the Snackbar's layout
        layout.addView(snackView)
        // Returned unshown; the private show overload calls show() on it.
        return snackbar
    }
}
