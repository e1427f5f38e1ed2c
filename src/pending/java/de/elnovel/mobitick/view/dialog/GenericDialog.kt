/*
 * Builds a configurable dialog from the generic_dialog layout: an HTML headline, an icon, a
 * scrollable message with an optional code, an optional info link, an optional extra button and a
 * close button. The secondary constructor resolves string resource ids to strings and hands them
 * to the primary constructor. The primary constructor's init block then fills the views. Both
 * buttons dismiss the dialog before running their callback.
 */
package de.elnovel.mobitick.view.dialog

import android.app.Dialog
import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.core.text.HtmlCompat

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl

class GenericDialog(
        context: Context,
        dialogIcon: Int = R.drawable.mt_error_icon,
        headline: String,
        dialogText: String,
        code: Int?=null,
        infoLink: String?=null,
        infoLinkUrl: String?=null,
        extraButtonText: String?=null,
        extraButtonCallback: (()->Unit)?=null,
        closeButtonText: String?=context.getString(R.string.mt_close),
        closeButtonCallback: (()->Unit)?=null,
        cancelable: Boolean = true)
    : Dialog(context) {

    /**
     * Every Int text argument here is a string resource id. headline and dialogText must be given,
     * while a null id for the others becomes a null string, which hides or skips the matching
     * view.
     */
    constructor(context: Context,
                dialogIcon: Int = R.drawable.mt_error_icon,
                headline: Int,
                dialogText: Int,
                code: Int?=null,
                infoLink: Int?=null,
                infoLinkUrl: Int?=null,
                extraButtonText: Int?=null,
                extraButtonCallback: (()->Unit)?=null,
                closeButtonText: Int?=R.string.mt_close,
                closeButtonCallback: (()->Unit)?=null,
                cancelable: Boolean = true
    ) : this(
        context,
        dialogIcon,
        context.getString(headline),
        context.getString(dialogText),
        code,
        infoLink?.let { context.getString(it) },
        infoLinkUrl?.let { context.getString(it) },
        extraButtonText?.let { context.getString(it) },
        extraButtonCallback,
        closeButtonText?.let { context.getString(it) },
        closeButtonCallback,
        cancelable
    )

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.generic_dialog)
        setCancelable(cancelable)

        // Only the headline is parsed as HTML, so tags in it are rendered; dialogText is set as
        // plain text.
        findViewById<TextView>(R.id.headline).text = HtmlCompat.fromHtml(headline,
                HtmlCompat.FROM_HTML_MODE_LEGACY)
        findViewById<ImageView>(R.id.image).setImageResource(dialogIcon)
        findViewById<TextView>(R.id.dialog_text)?.let {
            it.text = messageWithCode(dialogText, context, code)
            // ScrollingMovementMethod lets a long message scroll inside the TextView.
            it.movementMethod = ScrollingMovementMethod()
        }

        // The link is shown only when both its text and its URL are given; if either is missing,
        // the link and its image keep their layout visibility.
        if (infoLink != null && infoLinkUrl != null) {
            findViewById<TextView>(R.id.info_link).let {
                it.text = infoLink
                findViewById<TextView>(R.id.info_link).setOnClickListener { infoLinkUrl.openUrl(context) }
                it.visibility = View.VISIBLE
            }
            findViewById<ImageView>(R.id.info_link_image).visibility = View.VISIBLE
        }

        if (extraButtonText != null) {
            findViewById<TextView>(R.id.extra_button).let {
                it.text = extraButtonText
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    // The dialog is dismissed before the callback runs, and a null callback only
                    // closes it.
                    this@GenericDialog.dismiss()
                    extraButtonCallback?.invoke()
                }
            }
        }
        else findViewById<TextView>(R.id.extra_button).visibility = View.GONE

        // A null closeButtonText hides the close button, yet the click listener below is still set
        // on it.
        if (closeButtonText == null) findViewById<TextView>(R.id.close).visibility = View.GONE
        else findViewById<TextView>(R.id.close).text = closeButtonText
        if (closeButtonCallback == null) findViewById<TextView>(R.id.close).setOnClickListener { dismiss() }
        else findViewById<TextView>(R.id.close).setOnClickListener {
            dismiss()
            closeButtonCallback()
        }
    }

    companion object {
        /**
         * With a code, for example 42, the message and the code go into the mt_error_dialog format
         * as its two arguments; with a null code, the message is returned unchanged.
         */
        private fun messageWithCode(message: String, context: Context, code: Int?): String {
            return if (code != null) context.getString(R.string.mt_error_dialog, message, code)
            else message
        }
    }
}
