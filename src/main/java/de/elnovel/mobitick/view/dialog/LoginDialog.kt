/*
 * Shows a cancelable dialog without a title bar, built from the login_dialog layout and filled
 * with the given title and message. Each of its two buttons runs its own callback first and then
 * dismisses the dialog.
 */
package de.elnovel.mobitick.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView

import de.elnovel.mobitick.R

class LoginDialog(
        context: Context,
        title: String,
        message: String,
        onLogin: () -> Unit,
        onCanceled: () -> Unit = {}
) : Dialog(context) {

    init {
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        setContentView(R.layout.login_dialog)
        findViewById<TextView>(R.id.title).text = title
        findViewById<TextView>(R.id.message).text = message
        findViewById<View>(R.id.mloginbutton).setOnClickListener {
            onLogin()
            dismiss()
        }
        findViewById<View>(R.id.cancel).setOnClickListener {
            // Only this button calls onCanceled; a back press or an outside touch closes the
            // dialog without it.
            onCanceled()
            dismiss()
        }
    }

}
