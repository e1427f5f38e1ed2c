package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.TimePicker

import androidx.fragment.app.DialogFragment

import java.util.Calendar

/**
 * A [DialogFragment] that is used to display a `TimePickerDialog` with the hour set to 1
 * and the current minute preselected.
 */
class MinutePickerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    /**
     * The hour is fixed at 1 and only the current minute is preselected. The 24-hour mode follows
     * the device setting.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Use the current minute as the default value for the picker
        val minute = Calendar.getInstance().get(Calendar.MINUTE)

        // Create a new instance of TimePickerDialog and return it
        return TimePickerDialog(activity, this, 1, minute,
                DateFormat.is24HourFormat(activity))
    }

    /**
     * The chosen time is ignored here, so picking a value has no effect within this class.
     */
    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Nothing to do
    }
}
