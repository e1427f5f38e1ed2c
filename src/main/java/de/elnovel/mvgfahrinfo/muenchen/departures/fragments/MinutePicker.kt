/*
 * Builds a standalone minute-selection view by inflating a layout, finding its number picker and
 * setting it to the range 0 to 59 at the given starting value. Callers place `view` in their UI
 * and then read `minuteValue` to get the minute currently chosen.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.fragments

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.NumberPicker
import android.widget.RelativeLayout
import de.elnovel.mvgfahrinfo.muenchen.R

/**
 * Helper class to show an inflated minute picker.
 */
class MinutePicker(private val selectedValue: Int?, context: Context) {

    private val rootView: RelativeLayout
    private var numberPicker: NumberPicker? = null

    val view: View
        get() = rootView

    /**
     * Reads the picker's live value; `numberPicker` is assigned during init, so the non-null
     * assertion holds for any constructed instance.
     */
    val minuteValue: Int
        get() = numberPicker!!.value

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        rootView = inflater.inflate(R.layout.minutepicker_fragment, null) as RelativeLayout

        prepareMinutePicker()
    }

    private fun prepareMinutePicker() {
        numberPicker = rootView.findViewById<View>(R.id.minute_picker) as NumberPicker
        numberPicker!!.minValue = 0
        numberPicker!!.maxValue = 59
        // `selectedValue` must be non-null, because a null here throws from the constructor.
        numberPicker!!.value = selectedValue!!
    }
}
