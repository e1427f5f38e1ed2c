/*
 * Shows a titled error alert whose only button, labelled from resources, finishes the hosting
 * activity; the dialog uses this object as key listener, which swallows every key except back.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent

import de.elnovel.mvgfahrinfo.muenchen.R

class ErrorDialog(private val context: Context) : DialogInterface.OnKeyListener {
    fun showErrorDialog(message: String) {
        val title = context.resources.getString(R.string.error)
        // The close handler casts the context to Activity, so the context passed in must be an
        // Activity.
        val dialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setNeutralButton(context.resources.getString(R.string.close)) { _, _ -> (context as Activity).finish() }
                .create()
        dialog.setOnKeyListener(this)
        dialog.show()
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Consume every key except the back button
        return keyCode != KeyEvent.KEYCODE_BACK
    }
}
