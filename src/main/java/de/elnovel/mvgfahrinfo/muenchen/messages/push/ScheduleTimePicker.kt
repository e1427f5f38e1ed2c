/*
 * Shows a 24-hour time picker preset from the fragment's arguments bundle: onCreate copies hour,
 * minute, isFromTime and scheduleIndex out of it, and onCreateDialog then builds the dialog from
 * hour and minute. Missing keys read back as 0 or false.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push

import android.app.Dialog
import android.app.DialogFragment
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.TimePicker

class ScheduleTimePicker : DialogFragment(), TimePickerDialog.OnTimeSetListener {
    var hour: Int? = null
    var minute: Int? = null
    var isFromTime: Boolean? = null
    var scheduleIndex: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hour = arguments.getInt("hour")
        minute = arguments.getInt("minute")
        isFromTime = arguments.getBoolean("isFromTime")
        scheduleIndex = arguments.getInt("scheduleIndex")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The true flag selects 24-hour mode; the !! relies on onCreate having run first.
        return TimePickerDialog(activity, this, hour!!, minute!!, true)
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
    }
}
