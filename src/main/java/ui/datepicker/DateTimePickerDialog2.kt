/*
 * Shows a dialog for picking a date and a time and for choosing between departure and arrival,
 * keeping the choice in one Calendar that callers read back through getSelectedDate and
 * isArrivalTimeSelected. onCreateDialog must run first: it seeds the calendar from the
 * "currentDate" argument and builds both formats, which onCreateView then uses to fill the two
 * header titles and to seed the pickers. Picker callbacks write into the calendar under a lock,
 * and a ticker started in onStart copies the calendar into the titles every 500 ms. Clicking a
 * header swaps which picker is visible and syncs the newly shown picker from its title text rather
 * than from the calendar.
 */
package ui.datepicker

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import timber.log.Timber

open class DateTimePickerDialog2 : DialogFragment() {
    /**
     * Holds the selection: the date fields come from the date picker, hour and minute from the
     * time picker, and getSelectedDate returns its time.
     */
    private lateinit var calendar: Calendar
    private lateinit var dateFormat: SimpleDateFormat
    private lateinit var timeFormat: SimpleDateFormat
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker
    private lateinit var timeText: TextView
    private lateinit var dateText: TextView
    private lateinit var dateTab: TextView
    private lateinit var timeTab: TextView
    /**
     * True when the arrival tab is active; read from the arguments, toggled by the tabs and
     * reported by isArrivalTimeSelected.
     */
    private var arrivalTimeSelected: Boolean = false

    // Guards calendar changes from the pickers against the periodic title refresh
    private val lock = Any()
    /**
     * Posts on the main looper, so the ticker runs on the UI thread and may touch views; set to
     * null in onDestroyView after the ticker is removed.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Kept as a single instance so removeCallbacks in onDestroyView matches the exact runnable
     * that keeps reposting itself.
     */
    private val updateTask = ClockTicker()

    // Refreshes the header titles from the calendar every 500 ms
    private inner class ClockTicker : Runnable {
        private var lastDate: Date? = null
        // Reads calendar under lock so a title never shows a picker change that is only half
        // applied, then reposts itself; it keeps running until onDestroyView removes it.
        override fun run() {
            synchronized(lock) {
                if (lastDate == null || lastDate == calendar.time) {
                    dateText.text = dateFormat.format(calendar.time)
                    timeText.text =
                        timeFormat.format(calendar.time) + " " + getString(R.string.timeSuffix)
                }
            }
            handler!!.postDelayed(this, 500)
        }
    }

    /**
     * Handler for the time header: if the date picker is open it closes it, tints the date header,
     * shows the date collapse icon and opens the time picker on white; when the date picker is
     * already hidden nothing happens.
     */
    private fun collapseDatePicker(
        dateHeader: View,
        dateCollapseIcon: IconFontTextView,
        timeHeader: View,
        timeCollapseIcon: IconFontTextView,
        @Suppress("UNUSED_PARAMETER") v: View?
    ) {
        if (datePicker.visibility == View.VISIBLE) {
            datePicker.visibility = View.GONE
            dateHeader.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.headerBackground
                )
            )
            dateCollapseIcon.visibility = View.VISIBLE
            dateCollapseIcon.setText("\uf141")

            timePicker.visibility = View.VISIBLE
            timeHeader.setBackgroundColor(Color.WHITE)
            timePicker.setBackgroundColor(Color.WHITE)
            timeCollapseIcon.visibility = View.GONE

            // The time picker is refreshed from the time title text, not from calendar; a parse
            // failure is only logged and leaves the picker as it was.
            try {
                val date =
                    timeFormat.parse(timeText.text.toString() + " " + getString(R.string.timeSuffix))
                setTimePickerTime(timePicker, date.hours, date.minutes)
            } catch (e: ParseException) {
                Timber.e(e, "Failed to updateFrom/sync timepicker with time title value.")
            }

        }
    }

    /**
     * Mirror of collapseDatePicker for the date header: hides the time picker, opens the date
     * picker, shows the time collapse icon and hides the date one.
     */
    private fun collapseTimePicker(
        timeHeader: View,
        timeCollapseIcon: IconFontTextView,
        dateHeader: View,
        dateCollapseIcon: IconFontTextView,
        @Suppress("UNUSED_PARAMETER") v: View?
    ) {
        if (timePicker.visibility == View.VISIBLE) {
            timePicker.visibility = View.GONE
            timeHeader.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.headerBackground
                )
            )
            timeCollapseIcon.visibility = View.VISIBLE
            timeCollapseIcon.setText("\uf13e")

            datePicker.visibility = View.VISIBLE
            dateHeader.setBackgroundColor(Color.WHITE)
            datePicker.setBackgroundColor(Color.WHITE)
            dateCollapseIcon.visibility = View.GONE

            // Parses the date title back into year, month and day for the picker; on a parse
            // failure it is logged and the picker keeps its previous date.
            try {
                val date = Calendar.getInstance()
                date.time = dateFormat.parse(dateText.text.toString())
                datePicker.updateDate(
                    date.get(Calendar.YEAR),
                    date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH)
                )
            } catch (e: ParseException) {
                Timber.e(e, "Failed to updateFrom/sync datepicker with date title value.")
            }

        }
    }

    /**
     * Listener passed to datePicker.init; months arrive zero-based, matching Calendar.MONTH, so
     * they are stored unchanged.
     */
    private fun onDateChanged(datePicker: DatePicker, years: Int, months: Int, days: Int) {
        synchronized(lock) {
            setCalendarDate(years, months, days)
        }
    }

    /**
     * Resets calendar to the device's current date and time, then pushes the values only into the
     * pickers that are visible; a hidden picker is synced later from its title when its header is
     * clicked, and the ticker refreshes the titles from calendar within 500 ms.
     */
    private fun onTodayClicked(@Suppress("UNUSED_PARAMETER") v: View?) {
        val freshlySynced = Calendar.getInstance()

        val years = freshlySynced.get(Calendar.YEAR)
        val months = freshlySynced.get(Calendar.MONTH)
        val days = freshlySynced.get(Calendar.DAY_OF_MONTH)
        val hours = freshlySynced.get(Calendar.HOUR_OF_DAY)
        val minutes = freshlySynced.get(Calendar.MINUTE)

        setCalendarDate(years, months, days)
        setCalendarTime(hours, minutes)

        if (datePicker.visibility == View.VISIBLE) datePicker.updateDate(years, months, days)
        if (timePicker.visibility == View.VISIBLE) setTimePickerTime(timePicker, hours, minutes)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelClicked(v: View) {
        dismiss()
    }

    /**
     * Departure tab handler: gives dateTab the selected drawable and colour, gives timeTab the
     * unselected drawable with white text, and clears arrivalTimeSelected.
     */
    private fun showDateTab(color: Int, @Suppress("UNUSED_PARAMETER") v: View) {
        dateTab.setBackgroundResource(R.drawable.departureTabSelected)
        dateTab.setTextColor(color)
        timeTab.setBackgroundResource(R.drawable.arrivalTabUnselected)
        timeTab.setTextColor(Color.WHITE)
        arrivalTimeSelected = false
    }

    /**
     * Arrival tab handler, the reverse of showDateTab, which sets arrivalTimeSelected to true.
     */
    private fun showTimeTab(color: Int, @Suppress("UNUSED_PARAMETER") v: View) {
        timeTab.setBackgroundResource(R.drawable.arrivalTabSelected)
        timeTab.setTextColor(color)
        dateTab.setBackgroundResource(R.drawable.departureTabUnselected)
        dateTab.setTextColor(Color.WHITE)
        arrivalTimeSelected = true
    }

    /**
     * Listener for the time picker, which is in 24-hour view, so hours map straight onto
     * HOUR_OF_DAY.
     */
    private fun onTimeChanged(timePicker: TimePicker?, hours: Int, minutes: Int) {
        synchronized(lock) {
            setCalendarTime(hours, minutes)
            setCalendarTime(hours, minutes)
        }
    }

    private fun setTimePickerTime(timePicker: TimePicker, hours: Int, minutes: Int) {
        timePicker.hour = hours
        timePicker.minute = minutes
    }

    /**
     * Changes only hour and minute; the date fields, seconds and milliseconds of calendar stay as
     * they were.
     */
    private fun setCalendarTime(hours: Int, minutes: Int) {
        calendar.set(Calendar.HOUR_OF_DAY, hours)
        calendar.set(Calendar.MINUTE, minutes)
    }

    /**
     * Calendar.set(year, month, day) leaves the time of day untouched, so a date change keeps the
     * chosen hour and minute.
     */
    private fun setCalendarDate(years: Int, months: Int, days: Int) {
        calendar.set(years, months, days)
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // onCreateDialog runs before onCreateView, so calendar and both formats are ready when the
        // view reads them.
        calendar = Calendar.getInstance()
        dateFormat = SimpleDateFormat(getString(R.string.dateFormatPattern))
        timeFormat = SimpleDateFormat(getString(R.string.timeFormatPattern))
        // requireArguments throws when no arguments were set, and the cast throws when
        // "currentDate" is absent, so callers must supply it.
        calendar.time = requireArguments().getSerializable("currentDate") as Date
        arrivalTimeSelected = requireArguments().getBoolean("arrivalTimeSelected", false)
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested here because a window feature can only be requested before the window's
        // content is set.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dateTimePickerDialog, container)
        val vgTime = v.findViewById(R.id.pickerContainer) as ViewGroup
        
        datePicker = vgTime.findViewById(R.id.datePicker)
        val calendar = Calendar.getInstance()
        // The selectable range runs from 7 days before today to 62 days after: going back 7, then
        // forward 7 and 62, lands on day +62, so a dialog opened on day 0 allows day -7 through
        // day +62.
        calendar.add(Calendar.DAY_OF_MONTH, -7)
        datePicker.minDate = calendar.timeInMillis
        calendar.add(Calendar.DAY_OF_MONTH, 7)
        calendar.add(Calendar.DAY_OF_MONTH, 62)
        datePicker.maxDate = calendar.timeInMillis

        timePicker = vgTime.findViewById(R.id.timePicker)
        timePicker.visibility = View.VISIBLE
        timePicker.setIs24HourView(true)
        val hours = this@DateTimePickerDialog2.calendar.get(Calendar.HOUR_OF_DAY)
        val minutes = this@DateTimePickerDialog2.calendar.get(Calendar.MINUTE)
        // Seeds the time picker from the selection; no listener is registered yet, so this does
        // not reach onTimeChanged.
        setTimePickerTime(timePicker, hours, minutes)

        val dateHeader = vgTime.findViewById<View>(R.id.dateHeader)
        dateHeader.setBackgroundColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.headerBackground
            )
        )
        val dateIcon =
            dateHeader.findViewById<View>(R.id.headerIcon) as IconFontTextView
        dateIcon.setText("\uf17c")
        val dateCollapseIcon =
            dateHeader.findViewById<View>(R.id.collapseIcon) as IconFontTextView
        dateCollapseIcon.setText("\uf141")
        dateText = dateHeader.findViewById(R.id.headerTitle)
        // Titles are filled here so they show the selection before the ticker's first run in
        // onStart.
        dateText.text = dateFormat.format(this@DateTimePickerDialog2.calendar.time)

        val timeHeader = vgTime.findViewById<View>(R.id.timeHeader)
        val timeIcon =
            timeHeader.findViewById<View>(R.id.headerIcon) as IconFontTextView
        timeIcon.setText("\uf15d")
        timeIcon.textSize = 32f
        val timeCollapseIcon =
            timeHeader.findViewById<View>(R.id.collapseIcon) as IconFontTextView
        // The time section starts open, so its collapse icon starts hidden, matching the state
        // that collapseDatePicker leaves.
        timeCollapseIcon.visibility = View.GONE
        timeText = timeHeader.findViewById(R.id.headerTitle)
        timeText.text = timeFormat.format(this@DateTimePickerDialog2.calendar.time) + " " + getString(
            R.string.timeSuffix
        )

        // Each listener comes from a lambda invoked at once with (), which simply returns the
        // object; the date header opens the date picker through collapseTimePicker.
        dateHeader.setOnClickListener({
            @Suppress("ObjectLiteralToLambda")
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    collapseTimePicker(timeHeader, timeCollapseIcon, dateHeader, dateCollapseIcon, v)
                }
            }
        }() )

        // The time header opens the time picker through collapseDatePicker.
        timeHeader.setOnClickListener({
            @Suppress("ObjectLiteralToLambda")
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    collapseDatePicker(dateHeader, dateCollapseIcon, timeHeader, timeCollapseIcon, v)
                }
            }
        }() )

        // Seeds the date picker from the selection and routes later user changes into calendar
        // through onDateChanged.
        this@DateTimePickerDialog2.datePicker.init(
            this@DateTimePickerDialog2.calendar.get(Calendar.YEAR),
            this@DateTimePickerDialog2.calendar.get(Calendar.MONTH),
            this@DateTimePickerDialog2.calendar.get(Calendar.DAY_OF_MONTH),
            DatePicker.OnDateChangedListener { datePicker, years, months, days ->
                onDateChanged(datePicker, years, months, days)
            }
        )

        // BUTTONS
        val buttonToday = v.findViewById<View>(R.id.todayButton)

        buttonToday.setOnClickListener({
            @Suppress("ObjectLiteralToLambda")
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    onTodayClicked(v)
                }
            }
        }() )



        val buttonCancel = v.findViewById<View>(R.id.cancelButton)
        buttonCancel.setOnClickListener(
            {
                @Suppress("ObjectLiteralToLambda")
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onCancelClicked(v)
                    }
                }
            } ()
        )
        // The initial tab look follows arrivalTimeSelected from the arguments, using the same
        // drawables and colours as showDateTab and showTimeTab.
        val colorSelected = ContextCompat.getColor(requireActivity(), R.color.tabSelectedText)
        dateTab = v.findViewById(R.id.departureTab)
        timeTab = v.findViewById(R.id.arrivalTab)
        if (arrivalTimeSelected) {
            timeTab.setBackgroundResource(R.drawable.arrivalTabSelected)
            timeTab.setTextColor(colorSelected)
            dateTab.setBackgroundResource(R.drawable.departureTabUnselected)
            dateTab.setTextColor(Color.WHITE)
        } else {
            dateTab.setBackgroundResource(R.drawable.departureTabSelected)
            dateTab.setTextColor(colorSelected)
            timeTab.setBackgroundResource(R.drawable.arrivalTabUnselected)
            timeTab.setTextColor(Color.WHITE)
        }

        dateTab.setOnClickListener({
            @Suppress("ObjectLiteralToLambda")
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    showDateTab(colorSelected, v)
                }
            }
        }() )
        timeTab.setOnClickListener({
            @Suppress("ObjectLiteralToLambda")
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    showTimeTab(colorSelected, v)
                }
            }
        }() )

        // Registered last, after setTimePickerTime above, so seeding the picker during setup does
        // not route through onTimeChanged.
        timePicker.setOnTimeChangedListener { timePicker, hours, minutes ->
            onTimeChanged(timePicker, hours, minutes)
        }

        return v
    }

    override fun onDestroyView() {
        // Stops the ticker before the views it writes to go away; the removal must come before
        // handler is set to null.
        handler!!.removeCallbacks(updateTask)
        handler = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs the first refresh at once; each run then reposts itself every 500 ms.
        updateTask.run()
    }

    fun getSelectedDate(): Date {
        // Calendar.getTime returns a new Date, so a caller's copy does not follow later edits to
        // the selection.
        return calendar.time
    }

    fun isArrivalTimeSelected(): Boolean {
        // True for arrival and false for departure, as set by the tabs or the arguments.
        return arrivalTimeSelected
    }

}
