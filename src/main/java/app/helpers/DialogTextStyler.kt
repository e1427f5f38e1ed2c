package app.helpers

import android.app.Dialog
import android.util.TypedValue
import android.widget.TextView
import de.elnovel.mvgfahrinfo.muenchen.R

/** Gives a shown dialog's message the app's dialog text size. */
object DialogTextStyler {
    fun applyDialogTextSize(dialog: Dialog) {
        val size = dialog.context.resources.getDimension(R.dimen.dialog_text_size)
        dialog.findViewById<TextView>(android.R.id.message)?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }
}
