/*
 * Feeds a departure board list whose positions map to three row kinds in fixed order: an optional
 * vehicle row at position 0, then one row per incident message from buildMessages, then the
 * departures of the selected line (or all lines) from the DepartureBoard. getCount,
 * toDepartureIndex and getView each recompute the same offset (vehicle row plus message count), so
 * they must agree on the showVehicleRow and bike-feature checks. While building rows, getView
 * registers tooltip steps with the TourController and keeps them in tourSteps.
 * notifyDataSetChanged clears those steps and the hint positions before each refresh, and skips
 * the refresh while a tour is running. Taps open the map, message details or links, or toggle the
 * time display mode.
 */
package app.departures

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.helpers.AppLauncher
import app.helpers.OccupancyLevel
import app.helpers.ThemeHelper
import app.helpers.TourController
import app.helpers.TypefaceProvider
import app.history.ServiceLocator2
import app.lines.adapter.LineListAdapter
import app.lines.adapter.LineSorter
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import app.resourceids.ResourceIdsSetA
import app.resourceids.ResourceIdsSetC
import app.transit.DepartureBoard
import app.transport.BadeBusProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.departures.model.Departure
import de.elnovel.mvgfahrinfo.muenchen.departures.model.DepartureResultOptions
import de.elnovel.mvgfahrinfo.muenchen.departures.model.VehicleInfo
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView
import navigation.ScreenNavigator
import tariff.TariffRepository
import timber.log.Timber
import tourguide.tourguide.Overlay
import tourguide.tourguide.ToolTip
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Holds the stop location used for the map, the board state that supplies departures, lines and
 * vehicle info, the result options that switch bike and car-sharing info, and the controller that
 * collects tour tooltips.
 */
class DepartureListAdapter(
    private val location: Location,
    private val state: DepartureBoard,
    private val options: DepartureResultOptions,
    private val activity: Activity,
    private val application: App,
    private val tourGuideHandler: TourController
) : BaseAdapter() {
    companion object {
        /**
         * One formatter is shared by all adapter instances; SimpleDateFormat takes the default
         * time zone when it is created, so the HH:mm text in JUST_TIME mode follows that zone.
         */
        @SuppressLint("SimpleDateFormat")
        private val TIME_FORMAT = SimpleDateFormat("HH:mm")

        /**
         * A null info and zero free bikes both count as no bikes; hasCars applies the same rule to
         * cars.
         */
        private fun hasBikes(vehicleInfo: VehicleInfo?): Boolean {
            return vehicleInfo != null && vehicleInfo.freeBikesAround > 0
        }

        private fun hasCars(vehicleInfo: VehicleInfo?): Boolean {
            return vehicleInfo != null && vehicleInfo.freeCarsAround > 0
        }

        /**
         * Opens the companion map at the stop's latitude and longitude.
         */
        private fun openMap(adapter: DepartureListAdapter, context: Context, v: View) {
            ScreenNavigator.openCompanionAppMap(adapter.location.latitude, adapter.location.longitude, null, context);
        }

        private fun openLine(line: Line, adapter: DepartureListAdapter, v: View) {
            ScreenNavigator.openMessageDetail(line, adapter.activity);
        }

        /**
         * Flips every departure row between countdown and clock time. notifyDataSetChanged redraws
         * the rows, but while a tour is running the mode changes and the rows stay as they are
         * until the next refresh.
         */
        private fun toggleTimeFormat(adapter: DepartureListAdapter, v: View) {
            adapter.displayMode =
                if (adapter.displayMode == TimeDisplayMode.IN_MINUTES) TimeDisplayMode.JUST_TIME else TimeDisplayMode.IN_MINUTES
            adapter.notifyDataSetChanged()
        }

        /**
         * Any exception from parsing or launching is logged with the link and otherwise swallowed,
         * so a bad notice link does not crash the click.
         */
        private fun openLink(link: String, context: Context, v: View) {
            try {
                val uri = Uri.parse(link)
                AppLauncher.openUriWithoutFallback(context, uri)
            } catch (ex: Exception) {
                Timber.e("Cannot parse URL $link")
            }
        }
    }
    /**
     * IN_MINUTES shows a countdown in minutes or hours:minutes; JUST_TIME shows the realtime
     * departure clock time. Rows under one minute show the now text in both modes.
     */
    enum class TimeDisplayMode {
        IN_MINUTES, JUST_TIME
    }

    /**
     * Selected line: all lines if null
     */
    private var selectedLine: Line? = null
    /**
     * Starts as countdown and changes only when a departure time is tapped.
     */
    private var displayMode: TimeDisplayMode = TimeDisplayMode.IN_MINUTES
    /**
     * Colour for live departure times; delayColor is used for every departure that is not live.
     */
    private val liveColor = ContextCompat.getColor(activity, R.color.departure_live)
    private val delayColor = ContextCompat.getColor(activity, R.color.departure_planned)
    /**
     * When false, rows without a stop position icon drop that icon's minimum width to zero.
     */
    private var compactStopIcons: Boolean = true
    /**
     * Tooltips registered during getView are kept here so clearTourSteps can remove each one from
     * the controller.
     */
    private val tourSteps: MutableList<ToolTip> = ArrayList()
    /**
     * Smallest row position that has shown an occupancy icon, or -1 if none yet. A new hint is
     * added only for a row above the current one, so the hint ends on the topmost such row seen.
     * stopHintPosition does the same for stop position icons.
     */
    private var occupancyHintPosition: Int = -1
    private var stopHintPosition: Int = -1
    private val showBikeInfo: Boolean
    private val showCarsharingInfo: Boolean
    /**
     * Mutable because notifyDataSetChanged recomputes it from the current vehicle info.
     */
    private var showVehicleRow: Boolean
    private val specialBusLines: List<String>
    private val noticeFactory: TariffRepository
    /**
     * Read once at construction; a later language change is not picked up by this adapter.
     */
    private var language: LanguageOptions.SupportedLanguages

    init {
        showBikeInfo = options.isShowBikeInfo
        showCarsharingInfo = options.isShowCarsharingInfo
        // Operator precedence groups this as (bike info shown and bikes present) or (car sharing
        // supported, car info shown and cars present).
        showVehicleRow =
            showBikeInfo && hasBikes(state.vehicleInfo) || AppPreferences.isCarSharingSupported(activity) &&
                showCarsharingInfo && hasCars(
                state.vehicleInfo
            )
        specialBusLines =
            activity.getResources().getStringArray(R.array.SPECIAL_BUS_LINES).toList()
        noticeFactory = TariffRepository(activity)
        language = AppPreferences.getLanguageOptions(activity).returnCurrentLanguage()
    }

    /**
     * Removes every tooltip this adapter registered and then forgets them, so the controller keeps
     * no steps that point at views from an earlier pass.
     */
    private fun clearTourSteps() {
        for (step in tourSteps) {
            tourGuideHandler.removeToolTip(step)
        }
        tourSteps.clear()
    }

    /**
     * Subtracts the default zone's offset at that instant. getView applies it to both the
     * departure time and now, so the offset cancels in the difference unless the two instants fall
     * on different sides of an offset change. Example: with an offset of +1 h, 10:05 and 10:00
     * become 09:05 and 09:00, still 5 minutes apart.
     */
    private fun toLocalMillis(date: Date): Long {
        val offset = TimeZone.getDefault().getOffset(date.time)
        return date.time - offset
    }

    /**
     * For each line labeling shown, keeps the newest incident message whose network matches that
     * of the first board line with that labeling, and skips id-plus-labeling pairs already taken.
     * The first message found under labeling S999, if any, acts as a network message: S-Bahn
     * incidents with the same validFrom are dropped, and the network message is appended once at
     * the end. The result is sorted by line and rebuilt on every getCount, toDepartureIndex and
     * getView call.
     */
    private fun buildMessages(): List<Message> {
        val result: ArrayList<Message> = ArrayList()
        val messages = ServiceLocator2.getMessages()
        val allMessages = messages.findByLineLabeling("S999")
        val networkMessages = if (allMessages.size > 0) allMessages[0] else null
        val lines = state.lines
        // labelings of the shown lines, limited to the selected line if there is one
        val labelings = HashSet<String?>()
        // Several lines with the same labeling collapse to one entry through the set check.
        for (line in lines) {
            if (!labelings.contains(line.labeling)) {
                if (selectedLine != null && selectedLine!!.labeling != line.labeling) {
                    continue
                }
                labelings.add(line.labeling)
            }
        }
        val seen = mutableSetOf<String>()
        var hasNetworkLevelMessages = false

        for (labeling in labelings) {
            val lineMessages = messages.findByLineLabeling(labeling!!)
            var latestTime: Long = 0
            var latestMessage: Message? = null;
            for (message in lineMessages) {
                // The lines list holds an entry with this labeling, because labelings was built
                // from it, so firstOrNull finds a line here.
                if (message.isIncident &&
                    message.network == lines.firstOrNull { it.labeling == labeling }!!.network &&
                    !seen.contains(message.id + message.lineLabeling)
                ) {
                    // Only S-Bahn messages are compared with the network message; any one of them
                    // sets the flag, even if it is then skipped.
                    if (networkMessages != null &&
                        message.line.transportType == TransportType.S_BAHN
                    ) {
                        hasNetworkLevelMessages = true
                        if (message.validFrom == networkMessages.validFrom) {
                            continue
                        }
                    }
                    val id = message.id + message.lineLabeling
                    seen.add(id)
                    // Strictly greater keeps the first message seen when two share the same
                    // validFrom.
                    if (message.validFrom.time > latestTime) {
                        latestTime = message.validFrom.time
                        latestMessage = message
                    }
                }
            }

            if (latestMessage != null) {
                result.add(latestMessage)
            }
        }

        // networkMessages is non-null here because the flag is set only when it is.
        if (hasNetworkLevelMessages) {
            result.add(networkMessages!!)
        }

        LineSorter.sortMessagesByLine(result)
        return result
    }

    /**
     * Counts departure rows, plus the vehicle row, plus message rows. The vehicle row counts only
     * if the bike feature is active, even when only cars are available.
     */
    override fun getCount(): Int {
        return state.getDeparturesForLine(selectedLine).size +
                (if(showVehicleRow &&
                    AppPreferences.isBikeFeatureActive(activity))
                        1 else 0) + buildMessages().size
    }

    /**
     * Takes an index into the departure list, not a list position, and clamps it into range, so -2
     * gives the first departure and size+3 the last.
     */
    override fun getItem(position: Int): Departure {
        var index: Int = position
        val deps = state.getDeparturesForLine(selectedLine)
        if (index < 0) {
            index = 0
        } else if (index >= deps.size) {
            index = deps.size - 1
        }
        return deps[index]
    }

    /**
     * Converts a list position to a departure index by removing the vehicle row and message rows
     * ahead of it; positions on those rows give negative results. Example: with the vehicle row
     * shown and 2 messages, position 5 gives departure 2.
     */
    fun toDepartureIndex(position: Int): Int {
        val messagesSize = buildMessages().size
        val messageCountOffset = messagesSize + (if (showVehicleRow &&
            AppPreferences.isBikeFeatureActive(activity)) 1 else 0)
        return position - messageCountOffset;
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Inflates a new row on each call; convertView is returned unchanged only when position 0 is
     * the vehicle row but no bikes or cars are available. The branch order mirrors getCount:
     * vehicle row, then messages, then departures.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context: Context = parent.context
        var view: View? = convertView
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val messages = buildMessages()

        // Uses the same bike-feature check that getCount and toDepartureIndex use for the vehicle
        // row offset.
        val contingentOption = AppPreferences.isBikeFeatureActive(context)
        if (position == 0 && showVehicleRow && contingentOption) {
            val vehicleInfo = state.vehicleInfo
            var bikesAvailable =
                showBikeInfo && hasBikes(vehicleInfo)
            // Cars also require car sharing support in the preferences, as in the showVehicleRow
            // check.
            val carsAvailable =
                AppPreferences.isCarSharingSupported(context) &&
                        showCarsharingInfo && hasCars(vehicleInfo)

            if(bikesAvailable || carsAvailable) {
                view = inflater.inflate(ResourceIdsSetC.vehicle_info_row, parent, false)
                val bikeImageView =
                    view.findViewById<ImageView>(ResourceIdsSetA.bike_icon)
                val carImageView =
                    view.findViewById<ImageView>(ResourceIdsSetA.car_icon)
                val bikeText =
                    view.findViewById<TextView>(ResourceIdsSetA.bike_text)
                val carText =
                    view.findViewById<TextView>(ResourceIdsSetA.car_text)

                val bikes = vehicleInfo?.freeBikesAround ?: 0
                val bikeFeatureActive = AppPreferences.isBikeFeatureActive(context)

                // Text is set only for a positive count: 1 uses the singular string and more uses
                // the plural with the count, so 4 bikes give bikes_around with 4.
                if (bikesAvailable && bikeFeatureActive) {
                    if (bikes > 0) {
                        if (bikes == 1) {
                            bikeText.text = context.getString(R.string.one_bike_around)
                        } else {
                            bikeText.text = context.getString(R.string.bikes_around, bikes)
                        }
                    }
                    bikeText.setVisibility(View.VISIBLE)
                    bikeImageView.setVisibility(View.VISIBLE)
                }

                if (carsAvailable) {
                    val cars = vehicleInfo?.freeCarsAround
                    if (cars != null && cars > 0) {
                        if (cars == 1) {
                            carText.text = context.getString(R.string.one_car_around)
                        } else {
                            carText.text = context.getString(R.string.cars_around, cars)
                        }
                    }
                    carText.setVisibility(View.VISIBLE)
                    carImageView.setVisibility(View.VISIBLE)
                }

                // With both kinds shown, the icons are resized to vehicle_icon_size, the separator
                // appears, and the row gets a tour tooltip.
                if (bikesAvailable && carsAvailable) {
                    if(bikes == 1)
                        bikeText.text = context.getString(R.string.one_bike_around)
                    else if(bikes > 1)
                        bikeText.text = context.getString(R.string.bikes_around, bikes)

                    bikeImageView.layoutParams.width = context.resources.getDimension(R.dimen.vehicle_icon_size).toInt()
                    bikeImageView.layoutParams.height = context.resources.getDimension(
                        R.dimen.vehicle_icon_size).toInt()
                    bikeImageView.requestLayout()
                    carImageView.layoutParams.width = context.resources.getDimension(R.dimen.vehicle_icon_size).toInt()
                    carImageView.layoutParams.height = context.resources.getDimension(
                        R.dimen.vehicle_icon_size).toInt()
                    carImageView.requestLayout()
                    view.findViewById<View>(ResourceIdsSetA.vehicle_separator).visibility = View.VISIBLE
                    val notice = view.findViewById<View>(ResourceIdsSetA.vehicle_info)
                    val helpText = activity.getString(R.string.tour_vehicle_info)

                    tourSteps.add(
                        tourGuideHandler.addStep(
                            notice, helpText, Overlay.Style.ROUNDED_RECTANGLE
                        )
                    )
                }

                // Tapping the vehicle row opens the map at the stop.
                view!!.setOnClickListener { v -> openMap(this, context, v) }
            }

        } else if (position < messages.size + (if(showVehicleRow &&
                contingentOption) 1 else 0)) {
            view = inflater.inflate(ResourceIdsSetC.message_row, parent, false)
            ThemeHelper.disableForceDark(view)
            // Message rows start after the vehicle row when it is present, so with it shown,
            // position 1 maps to messages[0].
            val offset = if (showVehicleRow && contingentOption) 1 else 0
            val message = messages[position - offset]
            // The line found by labeling receives all current messages for that labeling. Their
            // count drives the further-messages hint below, and the line is passed to the detail
            // screen on tap.
            val line = ServiceLocator2.getAlerts().findByLabeling(message.lineLabeling)

            line!!.messages = ServiceLocator2.getMessages().findByLineLabeling(line.labeling).toMutableList()

            val transportationView =
                view.findViewById<TransportationView>(ResourceIdsSetA.transportation_view)
            ThemeHelper.disableForceDark(transportationView)
            transportationView.setServingLine(message.lineNotation, false)
            transportationView.setTransportType(line.transportType)

            val lineInfos =
                view.findViewById<TextView>(ResourceIdsSetA.message_title)
            lineInfos.typeface = TypefaceProvider.getLightTypeface(context)
            lineInfos.text = message.title

            // Only the first message row gets the message tooltip.
            if (position == offset) {
                val helpText =
                    activity.getString(R.string.tour_message)
                tourSteps.add(
                    tourGuideHandler.addStep(
                        lineInfos,
                        helpText,
                        Overlay.Style.ROUNDED_RECTANGLE
                    )
                )
            }

            view!!.setOnClickListener { v -> openLine(line, this, v) }

            val timeFormat = application.formatters.timeFormat
            val dateTimeFormat = application.formatters.dateTimeFormat
            val iconView = view.findViewById<IconFontTextView>(ResourceIdsSetA.message_icon)
            val timeText =
                view.findViewById<TextView>(ResourceIdsSetA.message_time)
            val dateBuilder = StringBuilder()
            val layoutParams: RelativeLayout.LayoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )

            // Messages valid from today show only the time beside the today icon at 21 dip. Older
            // ones show date and time beside the calendar icon with a 4 dp right margin.
            if (DateUtils.isToday(message.validFrom.time)) {
                iconView.text = activity.resources.getText(R.string.icon_today)
                iconView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
                dateBuilder.append(timeFormat.format(message.validFrom))
                layoutParams.setMargins(0, 0, 0, 0)
            } else {
                iconView.text = activity.resources.getText(R.string.icon_calendar)
                dateBuilder.append(dateTimeFormat.format(message.validFrom))
                layoutParams.setMargins(
                    0,
                    0,
                    LineListAdapter.dpToPx(application, 4f).toInt(),
                    0
                )
            }
            iconView.layoutParams = layoutParams
            timeText.text = dateBuilder

            val count = line.messages.size
            // The row shows one message, so the hint counts the rest: 3 messages give "+ 2" with
            // the plural string, and 2 give "+ 1" with the singular.
            if (count > 1) {
                val timeText = view.findViewById<TextView>(ResourceIdsSetA.message_count);
                view.findViewById<TextView>(ResourceIdsSetA.message_more).visibility = View.VISIBLE
                timeText
                    .text = "+ " + (count - 1) + ' ' +
                        activity.getText(
                            if(line.messages.size > 2)
                                R.string.further_messages else R.string.further_message)
            }

        } else {
            view = inflater.inflate(ResourceIdsSetC.departure_row, parent, false)

            // Removes the vehicle row here and the message rows in the getItem call, giving the
            // departure index; with no vehicle row and 2 messages, position 2 is departure 0.
            val index = position - (if(showVehicleRow && contingentOption) 1 else 0)
            val departure = getItem(index - messages.size)
            val transportationView =
                view.findViewById<TransportationView>(ResourceIdsSetA.transportation_view)
            ThemeHelper.disableForceDark(transportationView)
            val lineName = departure.servingLineName
            // Bus lines listed in SPECIAL_BUS_LINES turn off the automatic width of the line
            // badge.
            if (departure.transportType == TransportType.BUS &&
                specialBusLines.contains(lineName)
            ) {
                transportationView.disableAutoWidth()
            }

            val addInfo = departure.additionalInfo
            if (addInfo != null && !addInfo.isBlank()) {
                transportationView.setAdditionalInfo(addInfo, false)
            }
            transportationView.updateSev(departure.isSev, false)
            transportationView.setServingLine(lineName, false)
            transportationView.setTransportType(departure.transportType)

            // The first departure row carries the line tooltip here and the departure time tooltip
            // further down.
            if (position == messages.size + (if(showVehicleRow &&
                    contingentOption) 1 else 0)) {
                val helpText =
                    activity.getString(R.string.tour_line)
                val stepConfig = tourGuideHandler.addStep(
                    transportationView,
                    helpText,
                    Overlay.Style.ROUNDED_RECTANGLE
                ).setGravity(Gravity.END)
                tourSteps.add(stepConfig)
            }

            val destinationView =
                view.findViewById<TextView>(ResourceIdsSetA.destination)
            destinationView.typeface = TypefaceProvider.getLightTypeface(context)
            destinationView.text = departure.destination
            val timeView = view.findViewById<TextView>(ResourceIdsSetA.departure_time)
            timeView.typeface = TypefaceProvider.getMediumTypeface(context)
            val occupancyView =
                view.findViewById<ImageView>(ResourceIdsSetA.occupancy_icon)
            val occupancy = departure.occupancy
            if (occupancy === OccupancyLevel.UNKNOWN) {
                occupancyView.visibility = View.GONE
            } else {
                occupancyView.setImageResource(occupancy.drawableResource)
                // Adds an occupancy tooltip for the first row that shows an occupancy icon, or for
                // any row above every earlier one.
                if (position < occupancyHintPosition || occupancyHintPosition < 0) {
                    occupancyHintPosition = position
                    val helpText = activity.getString(R.string.tour_occupancy)
                    tourSteps.add(
                        tourGuideHandler.addStep(
                            occupancyView,
                            helpText,
                            Overlay.Style.ROUNDED_RECTANGLE
                        )
                    )
                }
            }

            val iconOffset = view.findViewById<ImageView>(ResourceIdsSetA.stop_position_icon)
            // Null and 0 both mean no stop position, and the icon is then cleared.
            if (departure.stopPositionNumber != null && departure.stopPositionNumber != 0) {
                iconOffset.setImageResource(
                    IconIds.getIconRes(
                        departure.stopPositionNumber
                    )
                )
                if (position < stopHintPosition || stopHintPosition < 0) {
                    stopHintPosition = position
                    val helpText = activity.getString(R.string.tour_stop_position)
                    tourSteps.add(
                        tourGuideHandler.addStep(
                            iconOffset, helpText, Overlay.Style.CIRCLE
                        )
                    )
                }
            } else {
                iconOffset.setImageDrawable(null)
                if (!compactStopIcons) {
                    iconOffset.minimumWidth = 0
                }
            }
            val realTimeDepartureTime = toLocalMillis(departure.realtimeDepartureTime.time)
            // A negative difference, meaning the departure is already past, is clamped to 0 before
            // converting to minutes.
            var minutes = realTimeDepartureTime - toLocalMillis(Date())
            if (minutes < 0) {
                minutes = 0
            }


            // Integer division truncates: 119999 ms gives 1 minute, and 59999 ms gives 0 and the
            // now text.
            minutes /= 1000 * 60

            if (departure.isLive) {
                timeView.setTextColor(liveColor)
            } else {
                timeView.setTextColor(delayColor)
            }

            if (minutes >= 1) {
                if (TimeDisplayMode.JUST_TIME == displayMode) {
                    val dateString = TIME_FORMAT.format(departure.realtimeDepartureTime.time)
                    timeView.text = dateString
                } else if (minutes > 59) {
                    val hours = minutes / 60
                    val remainingMinutes = minutes % 60
                    val string = String.format("%d:%02d", hours, remainingMinutes)
                    timeView.text = context.getString(R.string.departure_in_hours, string)
                } else {
                    val departureString = context.getString(R.string.departure_in_minutes, minutes)
                    timeView.text = departureString
                }
            } else {
                timeView.text = context.getString(R.string.departure_now)
                // Fades the now label in and out every 400 ms without end, reversing on each
                // cycle.
                val anim: Animation = AlphaAnimation(0.0f, 1.0f)
                anim.duration = 400 //You can manage the blinking time with this parameter
                anim.startOffset = 20
                anim.repeatMode = Animation.REVERSE
                anim.repeatCount = Animation.INFINITE
                timeView.startAnimation(anim)
            }

            if (position == messages.size + (if(showVehicleRow &&
                    contingentOption) 1 else 0)) {
                val helpText =
                    activity.getString(R.string.tour_departure_time)

                val stepConfig = tourGuideHandler
                    .addStep(timeView, helpText, Overlay.Style.ROUNDED_RECTANGLE)
                    .setGravity(Gravity.START)
                tourSteps.add(stepConfig)
            }

            // Tapping any departure time switches the mode for all rows.
            timeView.setOnClickListener { v -> toggleTimeFormat(this, v) }

            val noticeText = departure.displayInfoMessage
            var info: TariffRepository.TicketInformation? = null
            // The notice comes from the first source that applies: the departure's own info
            // message if it is not blank, else the BadeBusProvider info for lines it recognises,
            // else the tariff lookup by transport type, line and language. A null result leaves
            // the notice container untouched.
            if (noticeText != null && !noticeText.isBlank()) {
                info = TariffRepository.fromInfoMessage(
                    departure.displayInfoMessage,
                    departure.servingLineName,
                    departure.transportType
                )

            } else if (BadeBusProvider.isBadeBusLine(departure.transportType, departure.servingLineName)) {
                info = BadeBusProvider.createBadeBusInfo(context)
            } else {
                info = noticeFactory.findTariff(departure.transportType, departure.servingLineName, language)
            }

            if (info != null) {
                view.findViewById<View>(ResourceIdsSetA.notice_container).visibility = View.VISIBLE
                val noticeView =
                    view.findViewById<TextView>(ResourceIdsSetA.notice_text)

                noticeView.text = HtmlCompat.fromHtml(info.toDisplayHtml(), HtmlCompat.FROM_HTML_MODE_LEGACY)
                val link = info.getLinkUrl()
                // The notice is clickable only when the ticket information has a link.
                if (link != null) {
                    noticeView.setOnClickListener { v -> openLink(link, context, v) }
                }
            }

        }
        return view!!
    }

    fun getSelectedLine(): Line? {
        return selectedLine
    }

    /**
     * While a tour is running this returns early, so neither the tooltips nor the rows refresh.
     * Otherwise it resets the hint positions and tooltips so getView can register them again for
     * the new rows, and recomputes showVehicleRow with the same rule as init.
     */
    override fun notifyDataSetChanged() {
        if (tourGuideHandler.isRunning()) return

        occupancyHintPosition = -1
        stopHintPosition = -1
        clearTourSteps()

        showVehicleRow = showBikeInfo && hasBikes(state.vehicleInfo) ||
                AppPreferences.isCarSharingSupported(activity) && showCarsharingInfo && hasCars(state.vehicleInfo)

        super.notifyDataSetChanged()
    }

    /**
     * Takes effect on the next rows built; no refresh is triggered here.
     */
    fun setCompactStopIcons(compactStopIcons: Boolean) {
        this.compactStopIcons = compactStopIcons
    }

    /**
     * Null shows all lines. The choice filters both departures and messages and triggers a
     * refresh.
     */
    fun setSelectedLine(line: Line?) {
        selectedLine = line
        notifyDataSetChanged()
    }
}
