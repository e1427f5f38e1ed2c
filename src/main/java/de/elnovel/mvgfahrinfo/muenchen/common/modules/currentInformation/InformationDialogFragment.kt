package de.elnovel.mvgfahrinfo.muenchen.common.modules.currentInformation

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import de.elnovel.mvgfahrinfo.muenchen.R
import navigation.ScreenNavigator

/**
 * Shows the page of a current information (its URL in the arguments) in a dialog; closing the
 * dialog closes the hosting CurrentInformationActivity.
 */
class InformationDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val url = arguments?.getString(ScreenNavigator.GeneralExtras.InformationExtras.informationUrlKey)
        val page = WebView(requireContext())
        url?.let { page.loadUrl(it) }
        return AlertDialog.Builder(requireContext())
            .setView(page)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.finish()
    }
}
