/*
 * Lets the user pick a day, and optionally an hour and minute, inside a bounded range, and keeps
 * the result in one mutable Date that a listener receives on each change. A NumberPicker lists day
 * labels counted from minDateTime. The hour and minute wheels inside a 24-hour TimePicker are
 * fetched by system id so their bounds can be narrowed. Picker changes go through updateDateTime,
 * which rebuilds the Date from minDateTime plus the day offset and the chosen time, and the adjust
 * methods then clamp hours and minutes on the first and last day. refresh rebuilds labels and
 * wheel values from the stored dates and runs whenever the range, the value or the day format
 * changes.
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TimePicker
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.atMidnight
import de.elnovel.mobitick.common.daysDiff
import de.elnovel.mobitick.common.hourOfDay
import de.elnovel.mobitick.common.minute
import de.elnovel.mobitick.common.plusMonths
import de.elnovel.mobitick.common.sameDay
import de.elnovel.mobitick.common.sameDayAndHour
import de.elnovel.mobitick.common.toCalendar
import de.elnovel.mobitick.databinding.DateTimePickerBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * The four-argument constructor is the primary one; the others pass null attributes and zero
 * styles down to it.
 */
class DateTimePickerView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var binding: DateTimePickerBinding
    /**
     * The three dates are each one object changed in place through .time, so the Date that
     * getDateTime returns follows later picks.
     */
    private val dateTime: Date = Date()
    private val minDateTime: Date = Date()
    /**
     * By default the range runs from construction time to plusMonths(1) of it.
     */
    private val maxDateTime: Date = Date().plusMonths(1)
    /**
     * This is the SimpleDateFormat pattern for day labels from the third entry on; withTime
     * switches it.
     */
    private var dayFormat = DAY_FORMAT_SHORT

    /**
     * The listener gets dateTime itself when withTime is true, and dateTime.atMidnight()
     * otherwise.
     */
    var onDateTimeChangedListener: (widget: DateTimePickerView, newDateTime: Date) -> Unit = { _, _ -> }

    private val datePicker: NumberPicker

    var withTime: Boolean = true
        set(value) {
            timePicker.visibility = if (value) View.VISIBLE else View.GONE
            field = value

            // Hiding the time wheels uses the long pattern with full weekday, month name and year;
            // showing them uses the short one.
            val format = if (value) DAY_FORMAT_SHORT else DAY_FORMAT_LONG
            setDayFormat(format)
        }

    private val timePicker:TimePicker
    private val hourPicker: NumberPicker
    private val minutePicker: NumberPicker

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    init {
        val li = LayoutInflater.from(context)
        // At construction the view has no parent, so rootView is this layout and the inflated
        // content is attached to it.
        binding = DateTimePickerBinding.inflate(li, rootView as ViewGroup, true)

        datePicker = binding.datetimePickerDate
        // With saving off, the day wheel's value is not restored from saved state; refresh sets it
        // from dateTime instead.
        datePicker.isSaveEnabled = false
        datePicker.isSaveFromParentEnabled = false
        timePicker = binding.datetimePickerTime

        // The TimePicker's internal hour and minute pickers, looked up by their system ids
        val hour = Resources.getSystem().getIdentifier("hour", "id", "android")
        hourPicker = timePicker.findViewById(hour)

        val minute = Resources.getSystem().getIdentifier("minute", "id", "android")
        minutePicker = timePicker.findViewById(minute)

        // This must run last, because initComponents and refresh use every picker field assigned
        // above.
        initComponents()
    }

    private fun updateDateTime() = updateDateTime(datePicker.value, hourPicker.value, minutePicker.value)

    /**
     * The date starts from minDateTime, so the offset counts from its day: with minDateTime at
     * 14:37 on day D, an offset of 2, hour 9 and minute 5 give D+2 at 09:05:00.000. The listener
     * fires on every call, even if the value is unchanged.
     */
    private fun updateDateTime(dayOffset: Int, hour: Int, minute: Int) {
        val daySelected = with(Calendar.getInstance()) {
            time = minDateTime
            add(Calendar.DAY_OF_MONTH, dayOffset)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            time
        }

        dateTime.time = daySelected.time

        onDateTimeChangedListener.invoke(this, if (withTime) dateTime else dateTime.atMidnight())
    }

    /**
     * Setting minValue or maxValue clamps the wheel's shown value but not dateTime, so each check
     * reads dateTime and rebuilds it. Example: minDateTime at 14:37 and dateTime on the same day
     * at 09:xx give minValue 14, a wheel value of 14 and a dateTime at 14:xx.
     */
    private fun adjustAvailableHours() {
        if (minDateTime.toCalendar().sameDay(dateTime.toCalendar())) {
            hourPicker.minValue = minDateTime.toCalendar().hourOfDay()

            if (dateTime.toCalendar().hourOfDay() < hourPicker.minValue) {
                hourPicker.value = hourPicker.minValue
                updateDateTime()
            }
        } else hourPicker.minValue = 0

        if (maxDateTime.toCalendar().sameDay(dateTime.toCalendar())) {
            hourPicker.maxValue = maxDateTime.toCalendar().hourOfDay()

            if (dateTime.toCalendar().hourOfDay() > hourPicker.maxValue) {
                hourPicker.value = hourPicker.maxValue
                updateDateTime()
            }
        } else hourPicker.maxValue = 23

        // Minutes are always rechecked, because the hour may have moved onto or off a boundary
        // hour.
        adjustAvailableMinutes()
    }

    /**
     * The same clamping applies when dateTime shares the day and hour of a bound: a max of 18:20
     * and a dateTime of 18:45 give maxValue 20 and a dateTime of 18:20.
     */
    private fun adjustAvailableMinutes() {
        if (minDateTime.toCalendar().sameDayAndHour(dateTime.toCalendar())) {
            minutePicker.minValue = minDateTime.toCalendar().minute()

            if (dateTime.toCalendar().minute() < minutePicker.minValue) {
                minutePicker.value = minutePicker.minValue
                updateDateTime()
            }
        } else minutePicker.minValue = 0

        if (maxDateTime.toCalendar().sameDayAndHour(dateTime.toCalendar())) {
            minutePicker.maxValue = maxDateTime.toCalendar().minute()

            if (dateTime.toCalendar().minute() > minutePicker.maxValue) {
                minutePicker.value = minutePicker.maxValue
                updateDateTime()
            }
        } else minutePicker.maxValue = 59
    }

    private fun createAvailableDayLabels(): Array<String> {
        // The range 0..days is inclusive, so there are days+1 labels.
        val days = minDateTime.daysDiff(maxDateTime).toInt()
        val format = SimpleDateFormat(dayFormat)

        return (0..days).map {
            val dayIteration = minDateTime.toCalendar().apply { add(Calendar.DAY_OF_MONTH, it) }

            // With days = 3 there are four labels: the today string, the tomorrow string, then the
            // dates of offsets 2 and 3 in dayFormat.
            when (it) {
                0 -> resources.getString(R.string.mt_date_time_picker_today)
                1 -> resources.getString(R.string.mt_date_time_picker_tomorrow)
                else -> format.format(dayIteration.time)
            }
        }.toTypedArray()
    }

    // Removes the input filters of the time pickers' text fields
    private fun fixTimeNumberPickers() {
        val resourceId = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android")

        hourPicker.findViewById<EditText>(resourceId).filters = arrayOf()
        minutePicker.findViewById<EditText>(resourceId).filters = arrayOf()
    }

    private fun initComponents() {
        // Without wrapping, the wheels stop at their bounds instead of cycling from the maximum
        // back to the minimum.
        datePicker.wrapSelectorWheel = false
        hourPicker.wrapSelectorWheel = false
        minutePicker.wrapSelectorWheel = false
        // In 24-hour mode the hour wheel uses 0 to 23, matching the HOUR_OF_DAY bounds used in
        // adjustAvailableHours.
        timePicker.setIs24HourView(true)

        fixTimeNumberPickers()
        // The initial values are set before the change listeners are attached.
        refresh()

        datePicker.setOnValueChangedListener { picker, oldVal, newVal ->
            updateDateTime(newVal, hourPicker.value, minutePicker.value)
            // A new day can land on or leave the first or last day, so the hour bounds are
            // recomputed, and the minute bounds after them.
            adjustAvailableHours()
        }

        timePicker.setOnTimeChangedListener { view, hourOfDay, minute ->
            updateDateTime(datePicker.value, hourOfDay, minute)
            // A new time can land on or leave the boundary hour, so the minute bounds are
            // recomputed.
            adjustAvailableMinutes()
        }
    }

    private fun refresh() {
        val labels = createAvailableDayLabels()

        datePicker.apply {
            minValue = 0
            // The max is set before displayedValues, because NumberPicker rejects a label array
            // shorter than the max-min+1 range. For 31 labels the range is 0..30.
            maxValue = labels.size - 1
            displayedValues = labels
            // The wheel index is the day count from minDateTime to dateTime.
            value = minDateTime.daysDiff(dateTime).toInt()
        }

        // The hour and minute wheels are set from dateTime first; adjustAvailableHours then clamps
        // them to the range.
        hourPicker.value = dateTime.toCalendar().hourOfDay()
        minutePicker.value = dateTime.toCalendar().minute()
        adjustAvailableHours()
    }

    private fun setDayFormat(value: String) {
        dayFormat = value
        refresh()
    }

    private fun trimToConstraints(dateTime: Date): Date {
        // This returns the bound object itself; setDateTime copies only its time, so the bound is
        // not shared.
        if (dateTime.before(minDateTime)) return minDateTime
        if (dateTime.after(maxDateTime)) return maxDateTime

        return dateTime
    }

    fun getDateTime() = dateTime

    fun setDateTime(newDateTime: Date) {
        // A date before minDateTime becomes minDateTime, and one after maxDateTime becomes
        // maxDateTime.
        val newRestrictedDateTime = trimToConstraints(newDateTime)

        dateTime.time = newRestrictedDateTime.time
        // The listener fires before refresh, even when the value is unchanged.
        onDateTimeChangedListener.invoke(this, if (withTime) dateTime else dateTime.atMidnight())

        refresh()
    }

    fun setTimeInterval(minDateTime: Date, maxDateTime: Date) {
        // Equal dates pass, since after is false for them, giving a one-label day wheel.
        if (minDateTime.after(maxDateTime)) throw IllegalArgumentException("Min date must be smaller than max date")

        this.minDateTime.time = minDateTime.time
        this.maxDateTime.time = maxDateTime.time

        refresh()
    }
}

/**
 * Both patterns use the default locale, because SimpleDateFormat is built with the pattern alone.
 */
private const val DAY_FORMAT_SHORT = "E dd. MMM"
private const val DAY_FORMAT_LONG = "EEEE dd. MMMM yyyy"
