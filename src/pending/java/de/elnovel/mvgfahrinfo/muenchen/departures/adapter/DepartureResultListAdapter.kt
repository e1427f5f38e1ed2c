/*
 * Builds the rows of a departure list for one location as an Android list adapter, in three bands:
 * an optional row about nearby bikes and car sharing at position 0, then the incident messages for
 * the lines in the result, then the departures themselves. getCount, getView and
 * getDepartureResultIndexFromItemPosition each shift positions by the same header count, taken
 * from vehicleInfoNeeded and a fresh call to findMessagesBelongingToRelevantLines. The state
 * object supplies departures, lines, vehicle info and the set of departures with alarms, and the
 * adapter writes alarm changes back into that set. The adapter-wide time style and line filter
 * reach the rows only through notifyDataSetChanged, which does nothing while the tour guide
 * sequence is active. Tour guide hints are attached to the first row of each band and collected so
 * the next refresh can remove them.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Handler
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.BaseAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.compatibility.UpdateOptionMenuRunnableFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServingLineEnum
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.BUS
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.S_BAHN
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.TRAM
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType.U_BAHN
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Typefaces
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model.AlarmUtils
import de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.receiver.NotificationBroadcastReceiver
import de.elnovel.mvgfahrinfo.muenchen.departures.adapter.DepartureResultListAdapter.TimeStyle.IN_MINUTES
import de.elnovel.mvgfahrinfo.muenchen.departures.adapter.DepartureResultListAdapter.TimeStyle.JUST_TIME
import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import de.elnovel.mvgfahrinfo.muenchen.departures.model.DepartureResultOptions
import de.elnovel.mvgfahrinfo.muenchen.departures.model.VehicleInfo
import de.elnovel.mvgfahrinfo.muenchen.departures.view.DeparturesResultState
import de.elnovel.mvgfahrinfo.muenchen.messages.adapter.MessagesListAdapter
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView

import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.TimeZone

import org.apache.commons.lang3.StringUtils

import tourguide.tourguide.Overlay
import tourguide.tourguide.ToolTip

/**
 * Adapterklasse für jede Zeile in einem Abfahrten
 *
 * Anhand eines [Departure]-Objektes wird ein entsprechendes
 * Layout (departure_results_listitem.xml) erzeugt.
 *
 */
class DepartureResultListAdapter(
        private val location: Location,
        private val state: DeparturesResultState,
        private val options: DepartureResultOptions,
        private val activity: Activity,
        private val application: App,
        private val tourGuideSequenceHandler: TourGuideSequenceHandler) : BaseAdapter() {

    /**
     * IN_MINUTES shows a countdown such as minutes or h:mm; JUST_TIME shows the clock time via
     * SDF. One value applies to every row, and tapping any departure time flips it.
     */
    @Suppress("UNUSED")
    enum class TimeStyle {
        IN_MINUTES, JUST_TIME
    }

    /**
     * True when the header row at position 0 is shown; it adds one to getCount and to the offset
     * of every message and departure row. It is set in init and again in notifyDataSetChanged, so
     * it follows state.vehicleInfo only after a refresh.
     */
    private var vehicleInfoNeeded : Boolean = false
    /**
     * Adapter-wide, not per row; the list starts in countdown form.
     */
    private var timeStyle = IN_MINUTES
    /**
     * Restricts both the departures and the incident messages to one line; null means all lines.
     * Setting it requests a refresh, which is skipped while the tour guide is active, so the list
     * can keep showing the old filter until the next refresh that runs.
     */
    var lineFilter: Line? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Every hint registered with the tour guide handler from getView, kept so clearToolTips can
     * unregister them. getView adds a hint each time it rebuilds a first row, so entries
     * accumulate until the next refresh empties the list.
     */
    private val toolTips: MutableList<ToolTip> = ArrayList()
    /**
     * Colors are resolved once from the activity so getView does not look them up per row.
     */
    private val colorAlarmNotSet: Int = ContextCompat.getColor(activity, R.color.departure_result_result_alarm_nicht_gesetzt)
    private val colorAlarmSet: Int = ContextCompat.getColor(activity, R.color.departure_result_result_alarm_gesetzt)
    private val colorForLiveTime: Int = ContextCompat.getColor(activity, R.color.departure_result_result_item_live_time)
    private val colorForPlanTime: Int = ContextCompat.getColor(activity, R.color.departure_result_result_item_plan_time)
    /**
     * Serving line names whose bus badge must not widen; read once from a string array resource in
     * init.
     */
    private val expansionExceptions: List<String>

    init {
        // The header row appears only if a kind of info is both enabled in options and has
        // something to show; e.g. bike info enabled with 0 free bikes and no associated station,
        // and car sharing disabled, gives false.
        vehicleInfoNeeded = (options.isShowBikeInfo && shouldBikeInfoDisplayed(state.vehicleInfo))
                || (options.isShowCarsharingInfo && shouldCarsharingInfoDisplayed(state.vehicleInfo))
        val expansionExceptionsStringArray = activity.resources.getStringArray(R.array.serving_line_exceptions_for_transportion_view_expansion_in_departure_result_list)
        expansionExceptions = Arrays.asList(*expansionExceptionsStringArray)
    }

    /**
     * Sum of the three bands. Example: 10 filtered departures, header shown and 2 messages gives
     * 13 rows. The message lookup queries the repositories on each call.
     */
    override fun getCount(): Int {
        return state.getFilteredDepartureList(lineFilter).count() +
                (if (vehicleInfoNeeded) 1 else 0) +
                findMessagesBelongingToRelevantLines().count()
    }

    /**
     * Takes an index into the filtered departure list, not a list position; getView converts
     * before calling. Out-of-range indexes are clamped to the first or last departure, e.g. -3
     * gives 0, and 12 with 10 departures gives 9.
     */
    override fun getItem(position: Int): Departure {
        val filteredDepartureList = state.getFilteredDepartureList(lineFilter)
        val index = when {
            position < 0 -> {
                0
            }
            position >= filteredDepartureList.size -> {
                filteredDepartureList.size - 1
            }
            else -> {
                position
            }
        }
        return filteredDepartureList[index]
    }

    /**
     * Item ids are just positions, so an id does not stay attached to a departure when the list
     * changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    override fun notifyDataSetChanged() {
        // While a tour guide sequence runs, the whole refresh is skipped: hints stay registered,
        // vehicleInfoNeeded is not recomputed and the list view is not told about changes, so the
        // hint targets stay in place.
        if(tourGuideSequenceHandler.isActive){
            return
        }
        // Hints must be dropped before the rows are rebuilt, since getView registers new ones for
        // the first rows.
        clearToolTips()
        // whether the biking/carsharing info has to be displayed or not is checked in this method
        vehicleInfoNeeded = (options.isShowBikeInfo && shouldBikeInfoDisplayed(state.vehicleInfo))
                || (options.isShowCarsharingInfo && shouldCarsharingInfoDisplayed(state.vehicleInfo))
        // Runs after vehicleInfoNeeded is recomputed, so the list view's following getCount and
        // getView calls already see the new header count.
        super.notifyDataSetChanged()
    }

    /**
     * Unregisters each collected hint from the handler, then forgets them all.
     */
    private fun clearToolTips() {
        for(tip in toolTips) {
            tourGuideSequenceHandler.removeToolTip(tip)
        }
        toolTips.clear()
    }

    /**
     * Turns a list position into an index into the filtered departures by removing the header and
     * message rows. Example: header shown, 2 messages, position 5 gives 2. Positions inside the
     * header bands give negative results.
     */
    fun getDepartureResultIndexFromItemPosition(position: Int) : Int {
        val relevantMessages = findMessagesBelongingToRelevantLines()
        return position - ((if (vehicleInfoNeeded) 1 else 0) + relevantMessages.size)
    }

    /**
     * Always inflates a fresh row instead of reusing convertView, hence the lint suppression,
     * except in the header fallback below; the band is chosen by comparing the position with the
     * header and message counts.
     */
    @SuppressLint("ViewHolder")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        var view: View? = null
        val context = parent.context
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Queried once here and used for both the band boundaries and the message lookup, so both
        // see the same list.
        val relevantMessages = findMessagesBelongingToRelevantLines()

        if(position == 0 && vehicleInfoNeeded) {
            val vehicleInfo = state.vehicleInfo
            val showBikeInfo =  options.isShowBikeInfo && shouldBikeInfoDisplayed(vehicleInfo)
            val showCarsharingInfo = options.isShowCarsharingInfo && shouldCarsharingInfoDisplayed(vehicleInfo)

            // Can only hold when state.vehicleInfo changed after vehicleInfoNeeded was last
            // computed; the recycled view is then returned unchanged.
            if(!showBikeInfo && !showCarsharingInfo) {
                view = convertView
            }
            else {
                view = inflater.inflate(R.layout.departure_results_listitem_bike_carsharing, null)
                val bikeIcon = view.findViewById<TextView>(R.id.bike_icon)
                val carsharingIcon = view.findViewById<TextView>(R.id.carsharing_icon)
                val bikeInfoLabel = view.findViewById<TextView>(R.id.bike_info_text)
                val carsharingInfoLabel = view.findViewById<TextView>(R.id.carsharing_info_text)
                // Missing vehicle info counts as 0 bikes and no station, the same test
                // shouldBikeInfoDisplayed applies.
                val freeBikesCount = vehicleInfo?.freeBikesAround ?: 0
                var noticeText : String
                val isBikestationAssociated = vehicleInfo?.isBikeStationAssociated ?: false
                val isCarstationAssociated = vehicleInfo?.isCarStationAssociated ?: false

                // Free bikes take precedence over an associated station; exactly 1 bike uses the
                // singular string, more use the count as format argument.
                if (showBikeInfo) {
                    when {
                        freeBikesCount > 0 -> {
                            noticeText = if (freeBikesCount == 1) context.getString(R.string.bike_info_one_bike_nearby)
                                        else context.getString(R.string.bike_info_more_bikes_nearby, freeBikesCount)
                            bikeInfoLabel.text = noticeText
                        }
                        vehicleInfo?.isBikeStationAssociated == true -> {
                            bikeInfoLabel.text = context.getString(R.string.bike_info_bikestation_nearby)
                        }
                    }
                    bikeInfoLabel.visibility = View.VISIBLE
                    bikeIcon.visibility = View.VISIBLE
                }

                if(showCarsharingInfo) {
                    val freeCarsAround = vehicleInfo?.freeCarsAround
                    when {
                        // Same rule for cars: a positive count wins over a car station, and
                        // exactly 1 uses the singular string.
                        freeCarsAround != null && freeCarsAround > 0  -> {
                            noticeText = if(freeCarsAround == 1) context.getString(R.string.carsharing_info_one_car_nearby)
                            else context.getString(R.string.carsharing_info_more_cars_nearby, freeCarsAround)
                            carsharingInfoLabel.text = noticeText
                        }
                        isCarstationAssociated -> {
                            carsharingInfoLabel.text = context.getString(R.string.carsharing_info_carstation_nearby)
                        }
                    }
                    carsharingInfoLabel.visibility = View.VISIBLE
                    carsharingIcon.visibility = View.VISIBLE
                }

                //if both info types are displayed
                if(showCarsharingInfo && showBikeInfo) {
                    // When both kinds are shown, the bike text set above is replaced by its "with
                    // carsharing" variant while the car text stays; the icons get a fixed 20 dip
                    // size and the delimiter between them appears.
                    when {
                        freeBikesCount == 1 -> {
                            bikeInfoLabel.text = context.getString(R.string.bike_info_one_bike_nearby_with_carsharing)
                        }
                        freeBikesCount > 1 -> {
                            bikeInfoLabel.text = context.getString(R.string.bike_info_more_bikes_nearby_with_carsharing, freeBikesCount)
                        }
                        isBikestationAssociated -> {
                            bikeInfoLabel.text = context.getString(R.string.bike_info_bikestation_nearby_with_carsharing)
                        }
                    }



                    bikeIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)

                    carsharingIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                    val iconDelimeter = view.findViewById<View>(R.id.icon_delimiter)
                    iconDelimeter.visibility = View.VISIBLE

                    // The hint for the combined texts is registered only when both kinds are
                    // shown.
                    toolTips.add(tourGuideSequenceHandler.addToolTip(view.findViewById(R.id.bike_and_carsharing_notice_info_texts),
                            activity.getString(R.string.tourguide_hint70),
                            Overlay.Style.ROUNDED_RECTANGLE))
                }
                // Tapping the header opens the nearby-mobility screen for this location's
                // coordinates.
                view.setOnClickListener {
                    Navigator.openMvgMore(location.latitude, location.longitude, context)
                }
            }
        } else {
            // Number of rows before the message band: 1 with the header, else 0. It grows by the
            // message count before the departure branch uses it.
            var indexShift = if (vehicleInfoNeeded) 1 else 0
            // Example: header shown and 2 messages puts message rows at positions 1 and 2 and
            // departures from position 3 on.
            if (position < (relevantMessages.size + indexShift)) {
                // do stuff for all relevant Messages first.

                view = inflater.inflate(R.layout.departure_results_listitem_message, null)
                // Position 1 with the header shown maps to message 0.
                val message = relevantMessages[position - indexShift]

                // The message's line must exist in the lines repository. Its message list is then
                // replaced with all messages the repository has for its labeling, which feeds the
                // "+ N" hint below and the details screen opened on tap.
                val line = RepositoryProvider.getLinesRepo().getLine(message.lineLabeling)!!

                line.messages = Arrays.asList(*RepositoryProvider.getMessagesRepo().findMessages(line.labeling))

                val servingLineName = message.lineNotation
                val transportationView = view.findViewById<TransportationView>(R.id.departure_servingline)
                transportationView.setServingLineName(servingLineName, false)
                transportationView.setTransportType(line.transportType)

                val titleLabel = view.findViewById<TextView>(R.id.departure_message_title)
                titleLabel.typeface = Typefaces.getVialogLTLight(context)
                titleLabel.text = message.title

                // add tooltip that clicking messages open details
                if(position == indexShift) {
                    // Only the first message row gets this hint.
                    toolTips.add(tourGuideSequenceHandler.addToolTip(titleLabel,
                            activity.getString(R.string.tourguide_hint71),
                            Overlay.Style.ROUNDED_RECTANGLE))
                }

                view.setOnClickListener { Navigator.showMessageDetails(line, activity) }

                // Both formats come from the app-wide formatter and must be set before rows are
                // built.
                val dateFormat = application.formatter!!.dateFormat
                val timeFormat = application.formatter!!.timeFormat

                val validFromIcon = view.findViewById<IconFontTextView>(R.id.departure_message_date_valid_from_icon)
                val validFromLabel = view.findViewById<TextView>(R.id.departure_message_valid_from)
                val stringBuilder = StringBuilder()
                val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                // A message valid from today shows a clock glyph at 21 dip and only the time with
                // no margin; otherwise a calendar glyph, the date and a 4 dip right margin
                // converted to pixels.
                if (DateUtils.isToday(message.validFrom.time)) {
                    validFromIcon.text = activity.resources.getText(R.string.glyph_mvg_zeit_gross)
                    validFromIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
                    stringBuilder.append(timeFormat!!.format(message.validFrom))
                    params.setMargins(0, 0, 0, 0)
                } else {
                    validFromIcon.text = activity.resources.getText(R.string.glyph_mvg_kalender)
                    stringBuilder.append(dateFormat!!.format(message.validFrom))
                    params.setMargins(0, 0, MessagesListAdapter.dipToPixels(application.applicationContext, 4f).toInt(), 0)
                }
                validFromIcon.layoutParams = params
                validFromLabel.text = stringBuilder

                val messages = line.messages
                // The row shows one message and summarizes the rest of the line's messages.
                // Example: 3 messages gives "+ 2 " with the plural string, since more than 2 in
                // total means more than 1 hidden; 2 messages gives "+ 1 " with the singular.
                if (messages.count() > 1) {
                    val extraInfoMessagesLabel = view.findViewById<TextView>(R.id.departure_extra_info_messages)
                    val messagesHintLabel = view.findViewById<TextView>(R.id.departure_messages_hint)
                    messagesHintLabel.visibility = View.VISIBLE
                    val numberOfHiddenMessages = messages.count() - 1
                    val messageString: StringBuilder = StringBuilder()
                    messageString.append("+ ")
                    messageString.append(numberOfHiddenMessages)
                    messageString.append(" ")
                    messageString.append(activity.getText(if (line.messages.count() > 2) R.string.messages_messages else R.string.messages_message))
                    extraInfoMessagesLabel.text = messageString
                }

            }
            else {
                // do all for the normal timetable entries
                indexShift += relevantMessages.size
                view = inflater.inflate(R.layout.departure_results_listitem, null)
                // The header and message rows are subtracted. Example: header shown, 2 messages,
                // position 3 gives departure 0.
                val departureIndex = if(vehicleInfoNeeded) position - 1 - relevantMessages.size else position - relevantMessages.size
                val departure = getItem(departureIndex)

                val transportationView = view.findViewById<TransportationView>(R.id.departure_servingline)

                val servingLineName = departure.servingLineName
                // Only bus badges whose line name appears in the resource list are kept from
                // widening.
                if (departure.transportType == BUS) {
                    if (expansionExceptions.contains(servingLineName))
                        transportationView.forbidWidthExpansion()
                }
                if (StringUtils.isNotBlank(departure.additionalInfo)) {
                    transportationView.setAdditionalInfo(departure.additionalInfo!!, false)
                }
                transportationView.setSev(departure.isSev, false)
                transportationView.setServingLineName(servingLineName, false)
                transportationView.setTransportType(departure.transportType)
                // The first departure row gets two hints: one on the line badge here and one on
                // the time label below.
                if(position == indexShift) {
                    toolTips.add(tourGuideSequenceHandler.addToolTip(transportationView,
                            activity.getString(R.string.tourguide_hint72),
                            Overlay.Style.ROUNDED_RECTANGLE)
                            .setGravity(Gravity.RIGHT))
                }


                val stationnamenLabel = view.findViewById<TextView>(R.id.departure_stationname)
                stationnamenLabel.typeface = Typefaces.getVialogLTLight(context)
                stationnamenLabel.text = departure.destination

                val abfahrtszeitLabel = view.findViewById<TextView>(R.id.departure_time)

                abfahrtszeitLabel.typeface = Typefaces.getVialogLTMedium(context)

                val alarmIcon = view.findViewById<IconFontTextView>(R.id.departure_alarm_icon)


                val time = departure.departureTime.time
                // Both instants are shifted by the default zone's offset at each instant, so the
                // difference equals the plain millisecond difference unless a daylight-saving
                // change lies between them. Departures in the past are clamped to 0.
                val diffInMS = convertToUTCMillis(time) - convertToUTCMillis(Date())
                val diffInMinutesExact = if (diffInMS < 0L) 0L else diffInMS

                // Despite its name the clamped value is in milliseconds; integer division
                // truncates, e.g. 150 000 ms gives 2 minutes and 59 999 ms gives 0.
                val diffInMinutes = diffInMinutesExact / 1000 / 60

                //show that this is a live timetable
                if (departure.isLive) {
                    // Live times and planned times get different colors.
                    abfahrtszeitLabel.setTextColor(colorForLiveTime)
                } else {
                    abfahrtszeitLabel.setTextColor(colorForPlanTime)
                }

                // Below one full minute, including departures already past, the row shows the
                // departing-now text, hides the alarm icon and blinks the label.
                if (diffInMinutes < 1) {
                    alarmIcon.visibility = View.GONE
                    abfahrtszeitLabel.text = context.getString(R.string.fragment_departure_results__depart_now)
                //simple animation for soon-departures
                    val anim: Animation = AlphaAnimation(0.0f, 1.0f)
                    // Fades from invisible to visible in 400 ms after a 20 ms offset, then back,
                    // with no end while the view lives.
                    anim.duration = 400
                    anim.startOffset = 20
                    anim.repeatMode = Animation.REVERSE
                    anim.repeatCount = Animation.INFINITE

                    abfahrtszeitLabel.startAnimation(anim)

                } else {
                    // The alarm icon shows only when the departure is at least the configured lead
                    // time away, e.g. lead time 10 and 8 minutes left hides it.
                    // options.alarmInMinutes must be set.
                    if (diffInMinutes >= options.alarmInMinutes!!) {
                        alarmIcon.visibility = View.VISIBLE
                        // Alarms are tracked by the hash code of the departure id, not the id
                        // itself; the click handler below uses the same key.
                        if (state.departureIdsWithAlarms.contains(departure.id.hashCode())) {
                            alarmIcon.text = Glyphicons.ALARM_MARKIERT
                            alarmIcon.setTextColor(colorAlarmSet)
                        } else {
                            alarmIcon.text = Glyphicons.ALARM
                            alarmIcon.setTextColor(colorAlarmNotSet)
                        }

                    } else {
                        alarmIcon.visibility = View.GONE
                    }

                    if (JUST_TIME == timeStyle) {
                        abfahrtszeitLabel.text = SDF.format(departure.departureTime.time)
                    } else {
                        // over 1h format as h:mm
                        if (diffInMinutes > 59) {
                            // Example: 135 minutes gives hours 2, minutes 15 and the text "2:15";
                            // 59 minutes or less stays in minutes.
                            val hours = diffInMinutes / 60
                            val minutes = diffInMinutes % 60
                            val hourFormat: String = String.format("%d:%02d", hours, minutes)
                            abfahrtszeitLabel.text = context.getString(R.string.fragment_departure_results__depart_in_x_hours, hourFormat)
                        } else {
                            abfahrtszeitLabel.text = context.getString(R.string.fragment_departure_results__depart_in_x_minutes, diffInMinutes)
                        }
                    }
                }
                if(position == indexShift) {
                    toolTips.add(tourGuideSequenceHandler.addToolTip(abfahrtszeitLabel,
                            activity.getString(R.string.tourguide_hint74),
                            Overlay.Style.ROUNDED_RECTANGLE)
                            .setGravity(Gravity.LEFT))
                }


                // Auf die Abfahrtszeit wird geklickt => Anzeige von X Min und HH:mm wird getauscht
                abfahrtszeitLabel.setOnClickListener {
                    // Flipping affects every row, but shows only once notifyDataSetChanged runs,
                    // which it skips while the tour guide is active.
                    timeStyle = if (IN_MINUTES == timeStyle) {
                        JUST_TIME
                    } else {
                        IN_MINUTES
                    }
                    notifyDataSetChanged()
                }

                // Auf das Alarm-Icon wird geklickt => Alarmierung wird deaktiviert oder aktiviert
                alarmIcon.setOnClickListener {
                    // Decides by the state set at click time, not the state when the row was
                    // built, so repeated taps on one row alternate between set and cancel.
                    if (state.departureIdsWithAlarms.contains(departure.id.hashCode())) {
                        // Alarm deaktivieren
                        val cancelAlarmIntent = Intent(context, NotificationBroadcastReceiver::class.java)
                        cancelAlarmIntent.putExtra(NotificationBroadcastReceiver.ALARM_ACTION_EXTRA, NotificationBroadcastReceiver.CANCEL_ALARMS_ACTION)
                        // Both branches send the same alarm list built from the departure and
                        // location; only the action extra tells the receiver to add or cancel.
                        val alarms = AlarmUtils.alarmListFromDeparture(departure, location, context)
                        cancelAlarmIntent.putExtra(NotificationBroadcastReceiver.AlarmParam.ALARM_LIST, alarms)
                        context.sendBroadcast(cancelAlarmIntent)
                        // UI Ergänzung
                        alarmIcon.text = Glyphicons.ALARM
                        alarmIcon.setTextColor(colorAlarmNotSet)
                        // The icon and the shared state set are updated right here, without
                        // waiting for the receiver or a list refresh; removal uses the same hash
                        // code key as the add below.
                        state.departureIdsWithAlarms.remove(departure.id.hashCode())
                        // The list view's context is cast to Activity, so the list must live
                        // inside an activity.
                        reloadOptionMenu(context as Activity)

                    } else {
                        EventTracker.trackEvent("set_alarm", "source", "departure")
                        // Alarmierung aktivieren
                        val setAlarmIntent = Intent(context, NotificationBroadcastReceiver::class.java)
                        setAlarmIntent.putExtra(NotificationBroadcastReceiver.ALARM_ACTION_EXTRA, NotificationBroadcastReceiver.ADD_ALARMS_ACTION)
                        val alarms = AlarmUtils.alarmListFromDeparture(departure, location, context)
                        setAlarmIntent.putExtra(NotificationBroadcastReceiver.AlarmParam.ALARM_LIST, alarms)
                        context.sendBroadcast(setAlarmIntent)
                        // UI Ergänzung
                        alarmIcon.text = Glyphicons.ALARM_MARKIERT
                        alarmIcon.setTextColor(colorAlarmSet)
                        state.departureIdsWithAlarms.add(departure.id.hashCode())

                        reloadOptionMenu(context as Activity)
                    }

                }

            }
        }
        return view!!
    }


    /**
     * Subtracts the default zone's offset at that instant, daylight saving included; in a zone at
     * UTC+2 the result is 7 200 000 ms smaller. Only differences of two results are used.
     */
    private fun convertToUTCMillis(date: Date): Long {
        val tz : TimeZone = TimeZone.getDefault()
        val offset : Int = tz.getOffset(date.time);
        return date.time - offset
    }


    /**
     * Berechnung der Zeit in Sekunden bis zur Alarmierung.
     *
     *
     * - Die geplante Abfahrtszeit abzgl. der Minuten Vorlaufzeit vor der Abfahrt.
     * - Jetzige Aktuelle Zeit wird abgezogen
     * - Negative Werte ergeben 0
     *
     */
    private fun calculateDelay(
            plannedTime: Long, minutesInAdvance: Int): Int {
        // Example: a planned time 10 minutes from now with 3 minutes in advance leaves 7 minutes,
        // returned as 420 seconds; 2 minutes from now with 3 in advance returns 0.
        val remaining = plannedTime - Date().time - minutesInAdvance * 60 * 1000
        val exactTime = if (remaining < 0L) 0L else remaining
        return (exactTime / 1000).toInt()
    }

    private fun createSBahnBackgroundDrawable(colorInt: Int): Drawable {
        val cornerRadius = 30f
        // RoundRectShape takes an x and y radius for each of the four corners, so eight equal
        // values give every corner the same 30 px radius; null inset and inner radii make it a
        // filled shape whose color is set on the drawable's paint.
        val roundedRect = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        val roundRectShape = RoundRectShape(roundedRect, null, null)
        val sBahnBackground = ShapeDrawable(roundRectShape)
        val paint = sBahnBackground.paint
        paint.color = colorInt
        return sBahnBackground
    }

    /**
     * Handler() binds to the calling thread's looper, here the main thread running the click
     * listener, and runs the option menu update after DELAY_IN_MILLIS_TILL_OPTION_MENU_RELOAD ms.
     */
    private fun reloadOptionMenu(context: Activity) {
        Handler().postDelayed(
                UpdateOptionMenuRunnableFactory.create(context),
                DELAY_IN_MILLIS_TILL_OPTION_MENU_RELOAD.toLong())
    }

    /**
     * Notification text for an alarm: bus, tram, U-Bahn and S-Bahn names get a localized prefix
     * through format strings, any other type keeps the bare line name. The time is SDF's HH:mm and
     * the place is this adapter's location.
     */
    internal fun buildMessage(departure: Departure, minutesAlarm: Int, context: Context): String {
        var lineName = departure.servingLineName
        if (departure.transportType === BUS) {
            lineName = context.getString(R.string.fragment_departure_results__bus_linename, lineName)
        } else if (departure.transportType === TRAM) {
            lineName = context.getString(R.string.fragment_departure_results__tram_linename, lineName)
        } else if (departure.transportType === U_BAHN) {
            lineName = context.getString(R.string.fragment_departure_results__ubahn_linename, lineName)
        } else if (departure.transportType === S_BAHN) {
            lineName = context.getString(R.string.fragment_departure_results__sbahn_linename, lineName)
        }

        return context.getString(R.string.notification_departure_message,
                lineName,
                departure.destination,
                minutesAlarm,
                SDF.format(departure.departureTime.time),
                location.name)

    }

    // returns a list of messages sorted by the line's priority
    private fun findMessagesBelongingToRelevantLines(): List<Message>  {
        // Rebuilt from the repositories on each call; nothing is cached between the getCount and
        // getView calls.
        val relevantMessages = ArrayList<Message>()
        val messagesRepo = RepositoryProvider.getMessagesRepo()

        // retrieve the messages of the S999 line
        val sBahnStarMessages = messagesRepo.findMessages(ServingLineEnum.S999.name)
        // The first S999 message, if any, stands for the S-Bahn incidents that start at the same
        // time.
        val timeForS999Message = if(sBahnStarMessages.isNotEmpty()) sBahnStarMessages[0] else null

        // Collects each labeling once, so a line listed twice is queried once; with a filter only
        // the filter's labeling can enter, and only if it appears in state.linesList.
        val lineLabelings : HashSet<String> = HashSet()
        for (line in state.linesList) {
            // the HashSet is created in order to remove lines that pertain to the same category (same ones would populate the distinct
            // Messages query and would be doublettes in the end)
            if(!lineLabelings.contains(line.labeling)) {

                if (lineFilter != null) {
                    if (lineFilter!!.labeling == line.labeling) {
                        lineLabelings.add(line.labeling)
                    }
                } else {
                    lineLabelings.add(line.labeling)
                }
            }
        }
        // Keys are message id plus line labeling, so the same message under the same labeling is
        // counted once.
        val messageIds : HashSet<String> = HashSet()
        var relevantSBahnMessageFound = false
        for (labeling in lineLabelings) {
            val messagesForTransport = messagesRepo.findMessages(labeling)
            var latestMessage: Message? = null
            var newestPublicationTimeOfMessage: Long = 0
            // At most one message per labeling survives: the incident with the newest publication
            // time. Messages with a publication time of 0 or less never win, since the newest time
            // starts at 0.
            for(message in messagesForTransport) {
                // show only messages that are marked as "Stoerung"
                if(message.isIncident) {
                    val messageIdentificationKey = message.id + message.lineLabeling
                    if(!messageIds.contains(messageIdentificationKey)) {
                        // S-Bahn messages starting at the same time as the S999 message are represented by the S999 message
                        if (timeForS999Message != null && message.line.transportType == S_BAHN) {
                            // Any S-Bahn incident seen marks the S999 message for adding at the
                            // end, even when that incident itself is skipped below.
                            relevantSBahnMessageFound = true
                            // Skipped messages are not recorded in messageIds and cannot become
                            // the newest message for their labeling.
                            if (message.validFrom == timeForS999Message.validFrom) {
                                continue
                            }
                        }
                        // prepare filtering out similar messages (that would be displayed multiple times for messages that concern more than one line)
                        messageIds.add(messageIdentificationKey)
                        if(message.publication.time > newestPublicationTimeOfMessage) {
                            latestMessage = message
                            newestPublicationTimeOfMessage = message.publication.time
                        }
                    }
                }
            }
            // Labelings with no remaining incident add nothing.
            if(latestMessage != null) {
                relevantMessages.add(latestMessage)
            }
        }
        // The flag is only set when timeForS999Message is non-null, so the unwrap holds.
        if(relevantSBahnMessageFound) {
            relevantMessages.add(timeForS999Message!!)
        }
        // Sorted in place before returning.
        sortMessages(relevantMessages)
        return relevantMessages
    }

    companion object {

        /**
         * Delay before the option menu update after an alarm tap; readable from outside but only
         * set here.
         */
        var DELAY_IN_MILLIS_TILL_OPTION_MENU_RELOAD = 250
            private set

        /**
         * One instance shared for JUST_TIME rows and notification texts; it formats in the default
         * time zone.
         */
        private val SDF = SimpleDateFormat("HH:mm")

        /**
         * Bike info needs vehicle info and either free bikes or an associated bike station;
         * shouldCarsharingInfoDisplayed applies the same rule to cars.
         */
        private fun shouldBikeInfoDisplayed(vehicleInfo : VehicleInfo?) : Boolean {
            return vehicleInfo != null && (vehicleInfo.freeBikesAround > 0 || vehicleInfo.isBikeStationAssociated)
        }

        private fun shouldCarsharingInfoDisplayed(vehicleInfo: VehicleInfo?) : Boolean
        {
            return vehicleInfo != null && (vehicleInfo.freeCarsAround > 0 || vehicleInfo.isCarStationAssociated)
        }

        /**
         * Sort the order of the Messages
         * @param messages the list of messages to sort
         */
        fun sortMessages(messages: List<Message>) {
           // Sorts the passed list in place, so it must be mutable at runtime despite the List
           // type. Order: more product type points first, then S999 before other S-Bahn lines,
           // then ascending line number, then titles in reverse order.
           Collections.sort(messages, object : Comparator<Message> {

                override fun compare(o1: Message, o2: Message): Int {
                    val line1 = o1.line
                    val line2 = o2.line
                    val productTypePoints1 = MessagesListAdapter.getProductTypePoints(line1.transportType)
                    val productTypePoints2 = MessagesListAdapter.getProductTypePoints(line2.transportType)
                    if (productTypePoints1 > productTypePoints2) {
                        return -1
                    } else if (productTypePoints1 < productTypePoints2) {
                        return 1
                    }

                    // The S999 rule applies only when both lines are S-Bahn; two S999 messages
                    // fall through to line number and title.
                    if (line1.transportType === S_BAHN && line2.transportType === S_BAHN) {
                        if (ServingLineEnum.S999.name == line1.labeling && ServingLineEnum.S999.name != line2.labeling) {
                            return  - 1
                        } else if (ServingLineEnum.S999.name == line2.labeling && ServingLineEnum.S999.name != line1.labeling) {
                            return 1
                        }
                    }
                    val linePoint1 = line1.lineNumber
                    val linePoint2 = line2.lineNumber

                    if (linePoint1 > linePoint2) {
                        return 1
                    } else if (linePoint1 < linePoint2) {
                        return -1
                    }

                    // The arguments are swapped, so titles sort descending: for equal line numbers
                    // "Umleitung" comes before "Bauarbeiten".
                    return o2.title.compareTo(o1.title)
                }
            })
        }
    }
}
