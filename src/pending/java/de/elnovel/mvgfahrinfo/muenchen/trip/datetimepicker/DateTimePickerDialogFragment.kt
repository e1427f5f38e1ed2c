/*
 * Shows a dialog in which the user picks a trip date, a time, and whether that time is a departure
 * or an arrival, starting from a Date and a flag passed in the fragment arguments. onCreateDialog
 * loads the arguments into a Calendar. onCreateView then wires a date picker and a time picker
 * that are shown one at a time, each expanded by tapping the other one's header. Picker listeners
 * and the "now" button write only into that Calendar. A Runnable started in onStart copies the
 * Calendar into the two header texts every 500 ms until onDestroyView cancels it. When a picker is
 * expanded, it is re-seeded by parsing its header text, and after dismissal the choice stays
 * readable through selectedDateTime and isArrivalTime.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.datetimepicker

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AndroidVersion
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import timber.log.Timber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateTimePickerDialogFragment : DialogFragment() {
    /**
     * Lock taken by both picker change listeners and by the header refresh runnable around their
     * work on currentDate.
     */
    private val synchObj = Any()
    /**
     * Both formats are built in onCreateDialog from string resources. They render the header
     * titles and also parse those titles back when a picker is expanded, so each pattern has to
     * read its own output.
     */
    private var dateFormat: SimpleDateFormat? = null
    private var timeFormat: SimpleDateFormat? = null

    /**
     * Returns the date and time selected by the user
     */
    val selectedDateTime: Date
        get() = currentDate!!.time
    /**
     * Holds the single selected moment that every listener and button edits. It is null until
     * onCreateDialog runs, so selectedDateTime throws if read earlier.
     */
    private var currentDate: Calendar? = null
    /**
     * Created together with the fragment through the no-argument Handler constructor, so it posts
     * to the looper of the thread that built the fragment. It is set to null in onDestroyView.
     */
    private var keepGroupTitlesInSyncHandler: Handler? = Handler()
    private var dateValueView: TextView? = null
    private var datePicker: DatePicker? = null
    private var timePicker: TimePicker? = null
    private var timeValueView: TextView? = null
    private var departureTimeSelectionView: TextView? = null
    private var destinationTimeSelectionView: TextView? = null
    /**
     * Starts from the "arrivalTimeSelected" argument and is then flipped only by the departure and
     * destination toggle views.
     */
    var isArrivalTime = false
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        currentDate = Calendar.getInstance()
        dateFormat = SimpleDateFormat(getString(R.string.date_format))
        timeFormat = SimpleDateFormat(getString(R.string.time_format))
        // Requires arguments that hold a Date under "currentDate"; missing arguments or a missing
        // key throw here. The arrival flag defaults to false when absent.
        currentDate!!.time = arguments!!.getSerializable("currentDate") as Date
        isArrivalTime = arguments!!.getBoolean("arrivalTimeSelected", false)
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature is requested here, before the fragment's view becomes the dialog
        // content, because window features must be requested before content is set.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onDestroyView() {
        // Pending refresh runs are removed before the views go away, so the runnable does not
        // write into detached TextViews. The handler is then released.
        keepGroupTitlesInSyncHandler!!.removeCallbacks(keepGroupTitlesInSyncRunnable)
        keepGroupTitlesInSyncHandler = null
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootDialogView = inflater.inflate(
            R.layout.trip_search_datetimepicker_dialog,
            container
        )
        val baseView = rootDialogView.findViewById<ViewGroup>(R.id.dialog_content)
        datePicker = baseView.findViewById(R.id.datepicker)
        if (AndroidVersion.isNewerThan(10)) {
            // setCalendarViewShown is available from API 11 on
            datePicker!!.calendarViewShown = false
        }
        // selectable range: from one week back to 62 days ahead
        val minDate = Calendar.getInstance()
        // The lower bound is today minus 7 days.
        minDate.add(Calendar.DATE, -7)
        datePicker!!.minDate = minDate.timeInMillis
        // This undoes the minus-7 shift so that the 62 days count from today. For example, with
        // today as day D, minDate is D−7 and maxDate is D+62.
        minDate.add(Calendar.DATE, 7)
        minDate.add(Calendar.DATE, 62)
        datePicker!!.maxDate = minDate.timeInMillis
        timePicker = baseView.findViewById(R.id.timepicker)
        timePicker!!.setVisibility(View.VISIBLE)
        timePicker!!.setIs24HourView(true)
        // The time picker starts at the argument time. The date picker gets its values later,
        // through init.
        timePicker!!.currentHour = currentDate!![Calendar.HOUR_OF_DAY]
        timePicker!!.currentMinute = currentDate!![Calendar.MINUTE]
        val dateGroupTitle = baseView.findViewById<View>(R.id.datepicker_title)
        // The date group starts collapsed, with a disabled colour and a down arrow. The time group
        // starts expanded, with its picker visible and its collapse icon hidden.
        dateGroupTitle.setBackgroundColor(resources.getColor(R.color.trip_search_datepicker_groupview_disabled))
        val dateTitleIcon = dateGroupTitle.findViewById<IconFontTextView>(R.id.icon)
        dateTitleIcon.text = Glyphicons.KALENDER
        val dateTitleCollapseIcon =
            dateGroupTitle.findViewById<IconFontTextView>(R.id.collapse_icon)
        dateTitleCollapseIcon.text = Glyphicons.PFEIL_UNTEN
        dateValueView = dateGroupTitle.findViewById(R.id.title)
        dateValueView!!.text = dateFormat!!.format(currentDate!!.time)
        val timeGroupTitle = baseView.findViewById<View>(R.id.timepicker_title)
        val timeTitleIcon = timeGroupTitle.findViewById<IconFontTextView>(R.id.icon)
        timeTitleIcon.text = Glyphicons.ZEIT
        timeTitleIcon.textSize = 32.0f
        val timeCollapseIcon =
            timeGroupTitle.findViewById<IconFontTextView>(R.id.collapse_icon)
        timeCollapseIcon.setVisibility(View.GONE)
        timeValueView = timeGroupTitle.findViewById(R.id.title)
        // The time title is the formatted time plus the o'clock suffix. The refresh runnable
        // rebuilds it the same way.
        timeValueView!!.text = timeFormat!!.format(currentDate!!.time) + " " + getString(
            R.string.oclock_suffix
        )
        // The date header acts only while the time picker is open. It hides the time picker, greys
        // and arrows the time header, and opens the date picker. Tapping the header of the already
        // open group does nothing.
        dateGroupTitle.setOnClickListener(object : View.OnClickListener {
            private val timeTitleView: View = timeGroupTitle
            private val timeCollapseIconView: IconFontTextView = timeCollapseIcon
            private val dateTitleView: View = dateGroupTitle
            private val dateCollapseIconView: IconFontTextView = dateTitleCollapseIcon
            override fun onClick(view: View) {
                if (timePicker!!.visibility == View.VISIBLE) {
                    timePicker!!.visibility = View.GONE
                    timeTitleView.setBackgroundColor(resources.getColor(R.color.trip_search_datepicker_groupview_disabled))
                    timeCollapseIconView.visibility = View.VISIBLE
                    timeCollapseIconView.text = Glyphicons.PFEIL_HOCH
                    datePicker!!.visibility = View.VISIBLE
                    dateTitleView.setBackgroundColor(Color.WHITE)
                    datePicker!!.setBackgroundColor(Color.WHITE)
                    dateCollapseIconView.visibility = View.GONE
                    try {
                        // synch date picker with date title value
                        val activeDate = Calendar.getInstance()
                        // The date picker is re-seeded from the header text, which the refresh
                        // runnable keeps equal to currentDate. A ParseException is only logged,
                        // which leaves the picker on its previous date.
                        activeDate.time = dateFormat!!.parse(
                            dateValueView!!.text.toString()
                        )
                        datePicker!!
                            .updateDate(
                                activeDate[Calendar.YEAR],
                                activeDate[Calendar.MONTH],
                                activeDate[Calendar.DAY_OF_MONTH]
                            )
                    } catch (e: ParseException) {
                        Timber.e(
                            e,
                            "Failed to updateFrom/sync datepicker with date title value."
                        )
                    }
                }
            }
        })
        // This mirrors the date header listener: it acts only while the date picker is open and
        // swaps the two groups the other way round.
        timeGroupTitle.setOnClickListener(object : View.OnClickListener {
            private val dateTitleView: View = dateGroupTitle
            private val dateCollapseIconView: IconFontTextView = dateTitleCollapseIcon
            private val timeTitleView: View = timeGroupTitle
            private val timeCollapseIconView: IconFontTextView = timeCollapseIcon
            override fun onClick(view: View) {
                if (datePicker!!.visibility == View.VISIBLE) {
                    datePicker!!.visibility = View.GONE
                    dateTitleView.setBackgroundColor(resources.getColor(R.color.trip_search_datepicker_groupview_disabled))
                    dateCollapseIconView.visibility = View.VISIBLE
                    dateCollapseIconView.text = Glyphicons.PFEIL_UNTEN
                    timePicker!!.visibility = View.VISIBLE
                    timeTitleView.setBackgroundColor(Color.WHITE)
                    timePicker!!.setBackgroundColor(Color.WHITE)
                    timeCollapseIconView.visibility = View.GONE
                    try {
                        // synch time picker with time title value
                        val activeDate = timeFormat!!.parse(
                            timeValueView!!.text.toString() + " " + getString(
                                R.string.oclock_suffix
                            )
                        )
                        // Only the hour and minute of the parsed Date are used. If parsing fails,
                        // the time picker keeps its old values.
                        timePicker!!.currentHour = activeDate.hours
                        timePicker!!.currentMinute = activeDate.minutes
                    } catch (e: ParseException) {
                        Timber.e(
                            e,
                            "Failed to updateFrom/sync timepicker with time title value."
                        )
                    }
                }
            }
        })

        //*******************************
        //** SYNCH date and time picker
        val onDateChangedListener = DatePicker.OnDateChangedListener { view, year, monthOfYear, dayOfMonth ->
            synchronized(synchObj) {
                // The listener writes only into currentDate. The header text follows on the next
                // refresh tick, within 500 ms.
                updateCurrentDateTitle(
                    year,
                    monthOfYear,
                    dayOfMonth
                )
            }
        }
        // init sets the start date and registers the change listener in one call.
        datePicker!!
            .init(
                currentDate!![Calendar.YEAR],
                currentDate!![Calendar.MONTH],
                currentDate!![Calendar.DAY_OF_MONTH],
                onDateChangedListener
            )
        timePicker!!
            .setOnTimeChangedListener(
                TimePicker.OnTimeChangedListener { view, hourOfDay, minute -> synchronized(synchObj) { updateCurrentDateTitle(hourOfDay, minute) } })
        // "now" writes the current date and time into currentDate but moves only the visible
        // picker. The hidden picker is re-seeded from its header text when its group is expanded.
        rootDialogView.findViewById<View>(R.id.now).setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                val now = Calendar.getInstance()
                val year = now[Calendar.YEAR]
                val month = now[Calendar.MONTH]
                val day = now[Calendar.DAY_OF_MONTH]
                val hour = now[Calendar.HOUR_OF_DAY]
                val minute = now[Calendar.MINUTE]
                updateCurrentDateTitle(year, month, day)
                updateCurrentDateTitle(hour, minute)
                if (datePicker!!.visibility == View.VISIBLE) {
                    datePicker!!.updateDate(year, month, day)
                }
                if (timePicker!!.visibility == View.VISIBLE) {
                    timePicker!!.currentHour = hour
                    timePicker!!.currentMinute = minute
                }
            }
        })
        // Closing only dismisses the dialog. The chosen values remain in currentDate and
        // isArrivalTime.
        rootDialogView.findViewById<View>(R.id.set_time).setOnClickListener(object : View.OnClickListener {
            override fun onClick(arg0: View) {
                dismiss()
            }
        })
        val activeToggleColor = resources
            .getColor(R.color.trip_search_datepicker_departure_destination_selector)
        departureTimeSelectionView = rootDialogView
            .findViewById(R.id.trip_search_datetimepicker_departuretime)
        destinationTimeSelectionView = rootDialogView
            .findViewById(R.id.trip_search_datetimepicker_destinationtime)
        // The initial toggle look follows the argument flag: the active side gets its active
        // drawable and the highlight colour, and the other side gets its inactive drawable and
        // white text.
        if (isArrivalTime) {
            destinationTimeSelectionView!!
                .setBackgroundResource(R.drawable.trip_search_datetimepicker_destination_active)
            destinationTimeSelectionView!!.setTextColor(activeToggleColor)
            departureTimeSelectionView!!
                .setBackgroundResource(R.drawable.trip_search_datetimepicker_departure_inactive)
            departureTimeSelectionView!!.setTextColor(Color.WHITE)
        } else {
            departureTimeSelectionView!!
                .setBackgroundResource(R.drawable.trip_search_datetimepicker_departure_active)
            departureTimeSelectionView!!.setTextColor(activeToggleColor)
            destinationTimeSelectionView!!
                .setBackgroundResource(R.drawable.trip_search_datetimepicker_destination_inactive)
            destinationTimeSelectionView!!.setTextColor(Color.WHITE)
        }
        // Each toggle paints itself active and the other inactive, then sets isArrivalTime.
        // Tapping the already active side repaints the same state.
        departureTimeSelectionView!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    departureTimeSelectionView!!
                        .setBackgroundResource(R.drawable.trip_search_datetimepicker_departure_active)
                    departureTimeSelectionView!!.setTextColor(activeToggleColor)
                    destinationTimeSelectionView!!
                        .setBackgroundResource(R.drawable.trip_search_datetimepicker_destination_inactive)
                    destinationTimeSelectionView!!.setTextColor(Color.WHITE)
                    isArrivalTime = false
                }
            })
        destinationTimeSelectionView!!
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    destinationTimeSelectionView!!
                        .setBackgroundResource(R.drawable.trip_search_datetimepicker_destination_active)
                    destinationTimeSelectionView!!.setTextColor(activeToggleColor)
                    departureTimeSelectionView!!
                        .setBackgroundResource(R.drawable.trip_search_datetimepicker_departure_inactive)
                    departureTimeSelectionView!!.setTextColor(Color.WHITE)
                    isArrivalTime = true
                }
            })
        return rootDialogView
    }

    /**
     * The Kotlin index operator maps to Calendar.set(year, month, day). The month is zero-based,
     * as DatePicker reports it, so monthOfYear 0 means January. Hour and minute are left
     * unchanged.
     */
    private fun updateCurrentDateTitle(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        currentDate!![year, monthOfYear] = dayOfMonth
    }

    /**
     * This overload, chosen by the two arguments, replaces only the hour and minute. The date
     * fields and the seconds stay as they were.
     */
    private fun updateCurrentDateTitle(hourOfDay: Int, minute: Int) {
        currentDate!![Calendar.HOUR_OF_DAY] = hourOfDay
        currentDate!![Calendar.MINUTE] = minute
    }

    override fun onStart() {
        super.onStart()
        // The first refresh runs at once, and from then on the runnable reposts itself.
        keepGroupTitlesInSyncRunnable.run()
    }

    /**
     * Periodic task that copies currentDate into the date and time header texts under synchObj.
     */
    private val keepGroupTitlesInSyncRunnable: Runnable = object : Runnable {
        private var previousDate: Date? = null
        override fun run() {
            synchronized(synchObj) {
                // The headers are rewritten when previousDate is unset or equals the current time
                // in currentDate.
                if (previousDate == null || previousDate == currentDate!!.time) {
                    dateValueView!!.text = dateFormat!!.format(currentDate!!.time)
                    timeValueView!!.text = timeFormat!!.format(currentDate!!.time) + " " + getString(
                        R.string.oclock_suffix
                    )
                }
            }
            // Reposts itself every 500 ms outside the lock. The loop ends only when onDestroyView
            // removes the pending callback.
            keepGroupTitlesInSyncHandler!!.postDelayed(
                this,
                500
            )
        }
    }

    companion object {
        private val TAG = DateTimePickerDialogFragment::class.java.name
    }
}
