package de.elnovel.mobitick.view.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.View

import de.elnovel.mobitick.R
import de.elnovel.mobitick.view.widget.DateTimePickerView

import java.util.Date

/**
 * Wraps a DateTimePickerView in a non-cancelable AlertDialog. The picker starts at current when
 * one is given, shows time fields only if withTime is set, and is limited to the range from
 * minDate to maxDate. onConfirmed receives the picked Date only when OK is pressed.
 */
class DateTimePickerDialog(private val context: Context,
                           private val current: Date?,
                           private val minDate: Date,
                           private val maxDate: Date,
                           private val withTime: Boolean,
                           private val onConfirmed: (Date) -> Unit) {

    fun show(){
        // The layout is inflated again on every show(), so each call starts from fresh picker
        // state.
        val view = View.inflate(context, R.layout.date_time_picker_dialog, null)
        val datetimepicker = view.findViewById<DateTimePickerView>(R.id.datetimepicker)
        datetimepicker.also {
            if(current != null) {
                it.setDateTime(current)
            }
            it.withTime = withTime
            it.setTimeInterval(minDate, maxDate)
        }
        // With setCancelable(false) and only a positive button, pressing OK is the only way shown
        // here to close the dialog.
        AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.mt_ok) { dialog, _ ->
                    onConfirmed(datetimepicker.getDateTime())
                    dialog?.dismiss()
                }
                .create()
                .show()
    }
}
