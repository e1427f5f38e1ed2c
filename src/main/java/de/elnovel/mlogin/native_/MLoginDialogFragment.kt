/*
 * Shows a non-cancelable login prompt with close, login and register controls and forwards each
 * choice to a Listener. The host is found at click time, parent fragment first, then activity; if
 * neither implements Listener, a click only dismisses the dialog.
 */
package de.elnovel.mlogin.native_

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.elnovel.mlogin.R

class MLoginDialogFragment : DialogFragment() {

    interface Listener {

        fun onLoginDialogClose()

        fun onLoginDialogLogin()

        fun onLoginDialogRegister()
    }

    /**
     * Looked up on every click rather than cached, so it follows the current host after
     * re-attachment.
     */
    private fun getListener(): Listener? = parentFragment as? Listener ?: activity as? Listener

    private fun showDialog(alertDialog: AlertDialog): AlertDialog {
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog)
        // Both the dialog and the fragment are made non-cancelable, so back presses and outside
        // touches cannot close it; only the three controls do.
        alertDialog.setCancelable(false)
        isCancelable = false
        alertDialog.show()
        return alertDialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val alertBuilder = AlertDialog.Builder(requireContext())
        val dialogView = inflater.inflate(R.layout.dialog_login, null)
        alertBuilder.setView(dialogView)

        val imgClose = dialogView.findViewById<View>(R.id.img_close)
        val btnLogin = dialogView.findViewById<View>(R.id.btn_login)
        val btnRegister = dialogView.findViewById<View>(R.id.btn_register)

        val alertDialog = alertBuilder.create()
        alertDialog.setCanceledOnTouchOutside(false)
        imgClose.setOnClickListener {
            getListener()?.onLoginDialogClose()
            alertDialog.dismiss()
        }
        btnLogin.setOnClickListener {
            getListener()?.onLoginDialogLogin()
            alertDialog.dismiss()
        }
        btnRegister.setOnClickListener {
            getListener()?.onLoginDialogRegister()
            alertDialog.dismiss()
        }
        return showDialog(alertDialog)
    }

    override fun onDestroyView() {
        // For a retained fragment, clearing the dismiss message keeps view destruction from
        // reporting the dialog as dismissed.
        if (retainInstance) {
            dialog?.setDismissMessage(null)
        }
        super.onDestroyView()
    }


}
