package de.elnovel.mlogin.views

import java.util.Date

interface MDatePickerListener {
    /**
     * Called on each date assignment, with null when cleared.
     */
    fun onDateSelected(date: Date?)
}
