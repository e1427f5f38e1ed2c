/*
 * Builds and shows alert dialogs from a message with optional title, or a custom view, plus
 * DialogButton objects sorted into positive, negative and neutral slots by style. Every showDialog
 * overload ends in defineButtonsAndShowDialog, which adds a dismissing close button when none are
 * given, installs this object as key listener to swallow back presses, and blocks outside-touch
 * cancel for modal instances.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View

import de.elnovel.mvgfahrinfo.muenchen.R

import org.apache.commons.lang3.StringUtils
import org.apache.commons.lang3.Validate

class StyledDialog @JvmOverloads constructor(private val context: Context, private val isModal: Boolean = false) : DialogInterface.OnKeyListener {

    fun showDialog(message: String, vararg dialogButton: DialogButton) {
        // A null title makes the three-argument overload skip setTitle, since only non-blank
        // titles are set.
        showDialog(null, message, *dialogButton)
    }

    fun showDialog(view: View, vararg dialogButton: DialogButton) {
        Validate.notNull(view, "view must not be null")
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setView(view)
        defineButtonsAndShowDialog(dialogBuilder, *dialogButton)
    }

    fun showDialog(title: String?, message: String, vararg dialogButton: DialogButton) {
        Validate.notNull(message, "message must not be null")
        val dialogBuilder = AlertDialog.Builder(context)
        dialogBuilder.setMessage(message)
        if (StringUtils.isNotBlank(title)) {
            dialogBuilder.setTitle(title)
        }
        defineButtonsAndShowDialog(dialogBuilder, *dialogButton)
    }

    private fun defineButtonsAndShowDialog(dialogBuilder: AlertDialog.Builder, vararg dialogButton: DialogButton) {
        // An AlertDialog has one slot per kind, so a later button of the same style replaces an
        // earlier one; two positive buttons leave only the second.
        if (dialogButton.isNotEmpty()) {
            for (button in dialogButton) {
                if (button.isPositive) {
                    dialogBuilder.setPositiveButton(button.text, button.onClickListener)
                } else if (button.isNegative) {
                    dialogBuilder.setNegativeButton(button.text, button.onClickListener)
                } else if (button.isNeutral) {
                    dialogBuilder.setNeutralButton(button.text, button.onClickListener)
                }
            }
        } else {
            dialogBuilder.setNeutralButton(context.resources.getString(R.string.close)) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        }
        val dialog = dialogBuilder.create()
        dialog.setOnKeyListener(this)
        // Modal dialogs ignore outside touches; with back also consumed in onKey, the user can
        // close such a dialog only through its buttons.
        dialog.setCanceledOnTouchOutside(!isModal)
        dialog.show()
    }

    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Consume the back button so it does not close the dialog
        return keyCode == KeyEvent.KEYCODE_BACK
    }
}
