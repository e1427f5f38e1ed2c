/*
 * Binds each push schedule, a daily time window from fromMinutes to untilMinutes with seven
 * weekday switches, to a list row and lets the user edit it in place. Clicking the start or end
 * time opens a 24-hour TimePickerDialog, clicking a day toggles its switch, and the remove button
 * asks for confirmation before deleting. Each edit writes straight into the shared schedules list
 * and then rebinds all rows. The first row is also added to or removed from the optional
 * TourController, depending on a flag that can be set before or after that row is bound.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.TimePicker

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.helpers.TourController
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSchedule
import tourguide.tourguide.Overlay

/**
 * Edits and removals are applied directly to the passed schedules list, so the caller reads the
 * result from that same list.
 */
class PushSchedulesAdapter(
    val schedules: MutableList<PushSchedule>,
    val context: Context,
    private val tourGuideSequenceHandler: TourController? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var tourGuideEnabled = false
    /**
     * Remembers the view bound at position 0, so a later setTourGuideEnabled call can add or
     * remove the tour step on a row that is already shown.
     */
    private var firstRow: View? = null

    /** The first time window joins the tour only while push and line notifications are on. */
    fun setTourGuideEnabled(enabled: Boolean) {
        tourGuideEnabled = enabled
        firstRow?.let { applyTourStep(it) }
    }

    /**
     * Adds the row as a rounded-rectangle tour step when enabled, otherwise drops any steps tied
     * to that view; without a TourController nothing happens.
     */
    private fun applyTourStep(row: View) {
        if (tourGuideEnabled) {
            tourGuideSequenceHandler?.addStep(row, context.getString(R.string.push_settings_tour_tag_schedule), Overlay.Style.ROUNDED_RECTANGLE)
        } else {
            tourGuideSequenceHandler?.removeStepsForView(row)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.messages_push_notification_settings_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = schedules.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val schedule = schedules[position]
        if (position == 0) {
            firstRow = holder.itemView
            applyTourStep(holder.itemView)
        }
        val view = holder.itemView.findViewById<TextView>(R.id.push_settings_schedule_start)
        val end = holder.itemView.findViewById<TextView>(R.id.push_settings_schedule_end)
        view.text = schedule.fromAsText()
        end.text = schedule.untilAsText()

        // Days are numbered with Sunday as 1, Monday as 2 and so on up to Saturday as 7; the views
        // are bound Monday first, but the numbers follow that scheme.
        setWeekday(holder.itemView.findViewById(R.id.push_settings_schedule_mo), schedule, 2)
        setWeekday(holder.itemView.findViewById(R.id.push_settings_schedule_tu), schedule, 3)
        setWeekday(holder.itemView.findViewById(R.id.push_settings_schedule_we), schedule, 4)
        setWeekday(holder.itemView.findViewById(R.id.push_settings_schedule_th), schedule, 5)
        setWeekday(holder.itemView.findViewById(R.id.push_settings_schedule_fr), schedule, 6)

        setWeekday(holder.itemView.findViewById(R.id.push_settings_schedule_sa), schedule, 7)
        setWeekday(holder.itemView.findViewById(R.id.push_settings_schedule_su), schedule, 1)

        holder.itemView.findViewById<ImageView>(R.id.push_settings_remove_schedule_button).setOnClickListener {
            val builder = StyledDialog(context, true)
            builder.showDialog(
                context.getString(R.string.push_notifications_delete_schedule),
                DialogButton.positive(
                    context.getString(R.string.yes),
                    DialogInterface.OnClickListener { _, _ ->
                        schedules.removeAt(position)
                        // Every row's listeners captured their position and schedule when bound,
                        // so all rows are rebound after the list shrinks.
                        notifyDataSetChanged()
                    }),
                DialogButton.negative(context.getString(R.string.no))
            )
        }


        holder.itemView.findViewById<TextView>(R.id.push_settings_schedule_start).setOnClickListener {
            // Splits the stored minutes into the picker's starting hour and minute, e.g. 615 gives
            // 10 and 15.
            val hour = schedule.fromMinutes / 60
            val minute = schedule.fromMinutes - hour * 60
            val dialog = TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { _: TimePicker, hour: Int, minute: Int ->
                var newFromMinutes = hour * 60 + minute
                // Keeps the start at 23:45 or earlier, so a window of MIN_DELTA_FROM_UNTIL_MIN
                // minutes can still follow it on the same day.
                if (newFromMinutes > (60 * 24) - MIN_DELTA_FROM_UNTIL_MIN) {
                    newFromMinutes = 60 * 24 - MIN_DELTA_FROM_UNTIL_MIN
                }
                // If the end would fall less than 15 minutes after the new start, it is pushed
                // forward, e.g. start 600 with end 540 gives end 615; the end is capped at 1439,
                // which is 23:59.
                if (schedule.untilMinutes - newFromMinutes < MIN_DELTA_FROM_UNTIL_MIN) {
                    schedule.untilMinutes = newFromMinutes + MIN_DELTA_FROM_UNTIL_MIN
                    if (schedule.untilMinutes >= 60 * 24) {
                        schedule.untilMinutes = 60 * 24 - 1
                    }
                }
                schedule.fromMinutes = newFromMinutes
                // Rebinding refreshes the shown times and gives the listeners the updated values.
                notifyDataSetChanged()
            }, hour, minute, true)
            dialog.show()

        }

        holder.itemView.findViewById<TextView>(R.id.push_settings_schedule_end).setOnClickListener {
            val hour = schedule.untilMinutes / 60
            val minute = schedule.untilMinutes - hour * 60

            val dialog = TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { _: TimePicker, hour: Int, minute: Int ->
                var newUntilMinutes = hour * 60 + minute
                // The end is kept at 15 minutes or later, e.g. picking 0:05 becomes 0:15.
                if (newUntilMinutes < MIN_DELTA_FROM_UNTIL_MIN) {
                    newUntilMinutes = MIN_DELTA_FROM_UNTIL_MIN
                }
                // A start less than 15 minutes before the new end is moved back to the end minus
                // 15, and never below 0; with end 15 and start 480, the start becomes 0.
                if (newUntilMinutes - schedule.fromMinutes < MIN_DELTA_FROM_UNTIL_MIN) {
                    schedule.fromMinutes = newUntilMinutes - MIN_DELTA_FROM_UNTIL_MIN
                    if (schedule.fromMinutes < 0) {
                        schedule.fromMinutes = 0
                    }
                }
                schedule.untilMinutes = newUntilMinutes
                notifyDataSetChanged()
            }, hour, minute, true)
            dialog.show()

        }
    }

    /**
     * Colors one day view by its switch state and gives Saturday and Sunday the other text color;
     * a click flips the switch. Because active is read at bind time, the rebind after each click
     * is what lets the next click flip it back.
     */
    fun setWeekday(
        view: TextView,
        pushSchedule: PushSchedule,
        weekday: Int
    ) {
        val active = pushSchedule.getWeekdaySwitch(weekday)
        view.setBackgroundColor(ContextCompat.getColor(context, if (active) R.color.push_notifications_day_background_active else R.color.push_notifications_day_background_inactive))
        view.setTextColor(ContextCompat.getColor(context, if (weekday == 7 || weekday == 1) R.color.push_notifications_day_foreground_inactive else R.color.push_notifications_day_foreground_active))
        view.setOnClickListener {
            pushSchedule.setWeekdaySwitch(weekday, !active)
            notifyDataSetChanged()
        }
    }

    /**
     * Plain holder; the row's views are looked up with findViewById on each bind.
     */
    class ViewHolder(val pushScheduleView: View) : RecyclerView.ViewHolder(pushScheduleView)


    companion object {
        /**
         * Minimum length of a time window in minutes, used by both time pickers.
         */
        private var MIN_DELTA_FROM_UNTIL_MIN = 15

        val DEFAULT_YEAR: Int = 2000
        val DEFAULT_MONTH: Int = 1
        val DEFAULT_DAY: Int = 1
    }
}
