/*
 * Builds the trip details panel for one selected connection. For each connection part it creates a
 * departure row, a transport row and an arrival row, joined by brackets in the line colors and
 * carrying realtime times, stopovers, notices and messages. A tariff button and a card-zone hint
 * go in the bottom bar. onCreate reads the connection from the app's parcelable store and prepares
 * colors and helpers. onCreateView inflates the layout, builds the list through
 * buildConnectionDetails, which loops over addConnectionPart, and registers an observer that
 * rebuilds the list when vehicle availability changes. onResume starts a coroutine that loads
 * missing availability and onPause cancels it, while the host drives the sheet height, scroll
 * arrows, tour guide and zoom listener through the public setters.
 */
package app.locationsearch

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.model.TicketData
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.trip.model.FiTicketData
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataEntry
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.model.VehicleAvailabilityHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.views.BracketDrawable
import de.elnovel.mvgfahrinfo.muenchen.trip.views.BracketView
import de.elnovel.mvgfahrinfo.muenchen.trip.views.IncidentHintView
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView

import res.R

import app.helpers.AppLauncher
import app.helpers.OccupancyLevel
import app.helpers.ThemeHelper
import helpers.TourGuideSequenceHandler
import app.departures.IconIds
import app.prefs.AppPreferences
import preferences.IsarCardLoader
import app.history.ServiceLocator2
import app.transport.BadeBusProvider
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.Badebus.BadebusStatus as Availability
import app.vehicle.VehicleApi
import app.trip.loading.VehicleAvailabilityLoader
import caldavik.NotificationChecker
import tariff.TariffInformationResolver
import navigation.ScreenNavigator
import navigation.ScreenNavigator.GeneralExtras.TripExtras
import tourguide.tourguide.Overlay
import analytics.Analytics
import dialogs.AlertBuilder
import dialogs.DialogButton
import timber.log.Timber

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Date

/**
 * Every builder below reads connection with !!, and each of them is reached only after
 * onCreateView has returned early for a null connection. The view fields further down are
 * overwritten during each build and are read afterwards by showTourGuide.
 */
class TripDetailsFragment : Fragment() {
    // helpers
    private val availabilityCallback: VehicleApi = VehicleApi()
    /**
     * Set once in onCreate from the app's parcelable store. It stays null when the fragment has no
     * arguments or nothing is stored under the key, and onCreateView then skips all building.
     */
    private var connection: Connection? = null
    /**
     * Created in onCreate and shared by several steps: applyZoomNotices asks it about bikes and
     * cars, onResume fills it through the loader, and its data-changed observer triggers a full
     * rebuild of the list.
     */
    private var vehicleAvailability: VehicleAvailabilityHolder? = null
    /**
     * Filled in onCreate only when the arguments carry a live data list.
     */
    private var liveData: LiveDataHolder? = null
    /**
     * Current app language, passed to the tariff resolver when a part has no display info message
     * of its own.
     */
    private var language: LanguageOptions.SupportedLanguages? = null
    /**
     * Used by bindDisplayInfo. It is created in onCreate, so no part may be built before that.
     */
    private var displayInfoResolver: TariffInformationResolver? = null
    /**
     * Coroutine of the last availability load. onResume cancels an unfinished one before starting
     * a new load, and onPause cancels it as well.
     */
    private var loadJob: Job? = null

    // values
    private var sheetHeight = 0
    /**
     * Pixel size from list_item_icon_size. addTariffButton uses it as the cash icon's text size
     * and as its bitmap height.
     */
    private var iconSize = 0
    /**
     * Resolved color ints for SEV parts and footways, read by resolveBracketColor. Both are set in
     * onCreate before any view is built.
     */
    private var sevColor = 0
    private var footwayColor = 0

    //View definitions
    private var tourGuide: TourGuideSequenceHandler? = null
    private var tariffButton: VialogTextView? = null
    private var durationView: TextView? = null
    private var scrollUpArrow: ImageView? = null
    private var scrollDownArrow: ImageView? = null
    /**
     * Last requested arrow states. They are kept so onCreateView can apply them once the arrow
     * views exist, because updateScrollArrows may be called before that.
     */
    private var canScrollUp = true
    private var canScrollDown = true
    private var scrollView: ScrollView? = null
    /**
     * Bottom bar of the details layout. Outside code can read it, but it is assigned only in
     * onCreateView; it is null before then and when the layout has no such view.
     */
    var bottomLayout: RelativeLayout? = null
        private set
    /**
     * These fields hold views found while building the list so showTourGuide can anchor its steps
     * on them. Most keep the last match, bikeAvailabilityView keeps the first one set, and none
     * are cleared before a rebuild.
     */
    private var fromTextView: View? = null
    private var footwayView: View? = null
    private var notificationView: View? = null
    private var bikeAvailabilityView: View? = null
    private var zoomNoticeView: View? = null
    private var delayView: View? = null
    private var stopoverArrowView: View? = null
    private var stopPositionView: View? = null
    private var occupancyView: View? = null

    // Listener
    private var listener: ConnectionZoomListener? = null

    /**
     * Adds a tariff button to the details screen in the bottom bar.
     * If fi tickets are used, a different button is added.
     */
    private fun addTariffButton(rootView: View, isMvvTariff: Boolean) {
        // The cast throws if the id is missing from the layout or belongs to a view that is not a
        // VialogTextView.
        tariffButton = rootView.findViewById<View>(R.id.buy_ticket_btn) as VialogTextView
        // The icon-font glyph is drawn offscreen into a bitmap because a compound drawable needs a
        // Drawable, not text.
        val cashIcon = IconFontTextView(requireActivity())
        cashIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, iconSize.toFloat())
        cashIcon.gravity = Gravity.CENTER_VERTICAL
        cashIcon.text = "\uf11f"
        cashIcon.setTextColor(Color.WHITE)
        // The bitmap is 1.3 times wider than it is high: with iconSize 40 it is 52 by 40 pixels.
        // ARGB_8888 keeps the background transparent around the glyph.
        val bitmap: Bitmap = Bitmap.createBitmap(
            (iconSize * 1.3f).toInt(), iconSize,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // The view is never attached to a window, so it must be laid out by hand to the bitmap's
        // bounds before draw; otherwise it would draw at zero size.
        cashIcon.layout(0, 0, bitmap.width, bitmap.height)
        cashIcon.draw(canvas)
        val cashDrawable: Drawable = BitmapDrawable(resources, bitmap)
        tariffButton?.setCompoundDrawablesWithIntrinsicBounds(cashDrawable, null, null, null)
        tariffButton?.text = getString(R.string.tariffinfo_menu_entry)
        // When tickets can be bought, a click opens the ticket screen. Otherwise the button gets
        // the white tariff background and a click only shows the info dialog.
        if (isMvvTariff) {
            tariffButton?.setOnClickListener { v: View? -> onMvvTariffClick(v!!) }
        } else {
            tariffButton?.setBackgroundResource(R.drawable.white_box_tariff_button)
            tariffButton?.setOnClickListener { v: View? -> onTariffClick(v!!) }
        }
    }

    //Pressing the button while we have an MVV config starts the ticket activity
    private fun onMvvTariffClick(v: View) {
        // Uses the first part's planned departure, or the current time when the list or the time
        // is missing. The time is converted in the device's default zone for the ticket request.
        val departureTime = connection?.connectionPartList?.firstOrNull()?.departure ?: Date()

        // The hosting activity must be a TripActivity or the cast throws. Missing stations fall
        // back to id 0 and coordinates 0.0, and loadTicketPrice builds the same mapping, so any
        // change to the fields must be made in both places.
        ScreenNavigator.openTicket(
            activity as TripActivity,
            FiTicketData (connection?.firstStation?.divaId ?: 0,
                connection?.lastStation?.divaId ?: 0,
                connection?.zones,
                connection?.alternativeZones,
                connection?.efaTicketIDs,
                connection?.firstStation?.efaLatitude ?: 0.0,
                connection?.firstStation?.efaLongitude ?: 0.0,
                ZonedDateTime.ofInstant(departureTime.toInstant(), ZoneId.systemDefault()),
                connection?.ringFrom,
                connection?.ringTo))
    }

    /**
     * Shows the ticket info dialog when the tickets not integrated button is hit in the bottom
     * bar on the connection screen.
     *
     * @param v
     */
    private fun onTariffClick(v: View) {
        showTicketInfo()
    }

    /**
     * This builds the left side with the station names, icons and times and the right side with the
     * line name and the icons to the connection detail view.
     *
     * @param container
     * @return
     */
    private fun buildConnectionDetails(container: ViewGroup?): ViewGroup {
        // Creates a fresh LinearLayout on every call. The observer in onCreateView swaps it in
        // whole, so no state of the old list survives a rebuild.
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val connectionDetailsContent = LinearLayout(activity)
        connectionDetailsContent.orientation = LinearLayout.VERTICAL
        // partNum is 1-based and incremented after each call, so the first part is built with 1.
        // Each part returns its bracket color, which becomes the previous color of the next part;
        // this lets the shared interchange row show both colors.
        var partNum = 1
        var bracketColor = 0
        // Throws when the connection or its part list is null. Callers reach this only after
        // onCreateView has checked the connection.
        val connectionPartList = connection!!.connectionPartList!!
        for(part in connectionPartList)
        {
            bracketColor = addConnectionPart(
                connectionPartList, partNum++, part, inflater, container, connectionDetailsContent, bracketColor
            )
        }
        // add an empty space to the bottom to ensure it is possible
        // to scroll the last element above the bottom icons.
        val dummyElement = TextView(context)
        // Converts 40 dp to pixels for the current density: at density 2.0 the spacer is 80 by 80
        // pixels.
        val dummyElementSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 40F,
            requireContext().resources.displayMetrics
        ).toInt()
        dummyElement.width = dummyElementSize
        dummyElement.height = dummyElementSize
        connectionDetailsContent.addView(dummyElement)
        // Called last so the tour steps point at the views this build has just stored in the
        // fields.
        showTourGuide()
        return connectionDetailsContent
    }

    /**
     * Builds the views for the given connection part and adds the views to the supplied content view
     * in the correct order.
     */
    private fun addConnectionPart(
        connectionPartList: List<ConnectionPart>,
        partNum: Int,
        connectionPart: ConnectionPart,
        inflater: LayoutInflater,
        container: ViewGroup?,
        connectionDetailsContent: LinearLayout,
        previousBracketColor: Int
    ): Int {
        // getPartAt subtracts one again. For partNum 2 this gives list index 0, the previous part;
        // for the first part the result is null.
        val previousConnectionPart = getPartAt(connectionPartList, partNum - 1)
        val transportType = TransportType.findByProduct(connectionPart.product)
        val servingLineName = connectionPart.label
        var bracketColor = resolveBracketColor(connectionPart, transportType, servingLineName)
        var detailsStopStartView: View? = null
        // Only the first part inflates its own departure row. Every later part reuses the arrival
        // row the previous part appended last, so each interchange station appears once and
        // carries the times of both parts.
        if (partNum == 1) {
            // first station of the whole connection
            detailsStopStartView = createDepartureView(inflater, connectionPart, partNum, bracketColor)
            connectionDetailsContent.addView(detailsStopStartView)
        }
        if (detailsStopStartView == null) {
            // reuse the arrival view of the previous part as the departure view of this part
            detailsStopStartView = connectionDetailsContent.getChildAt(connectionDetailsContent.childCount - 1)
        }
        val departureDelay = connectionPart.calculateDepartureDelayInMinutes()
        val arrivalDelay = connectionPart.calculateArrivalDelayInMinutes()
        // Picks the departure time color. No predicted time means no realtime data, a delay of
        // exactly 0 means on time, and any other value, including running early, uses the delayed
        // color. The arrival color below follows the same rule.
        val realtimeDepartureColor: Int = if (connectionPart.predictedDeparture == null) {
            ContextCompat.getColor(requireContext(), R.color.time_no_realtime)
        } else if (departureDelay == 0L) {
            ContextCompat.getColor(requireContext(), R.color.time_realtime_on_time) //Realtime without delay
        } else {
            ContextCompat.getColor(requireContext(), R.color.time_realtime_delayed) //delayed
        }
        val realtimeArrivalColor: Int = if (connectionPart.predictedArrival == null) {
            ContextCompat.getColor(requireContext(), R.color.time_no_realtime)
        } else if (arrivalDelay == 0L) {
            ContextCompat.getColor(requireContext(), R.color.time_realtime_on_time) //Realtime without delay
        } else {
            ContextCompat.getColor(requireContext(), R.color.time_realtime_delayed) //delayed
        }
        val firstStationPlanned = VialogTextView(requireActivity())
        // Shows the predicted time when present, else the planned time, else the current time. For
        // example, planned 10:00 and predicted 10:04 prints 10:04 in the delayed color.
        var date = TIME_FORMAT.format(connectionPart.predictedDeparture ?: connectionPart.departure ?: Date())
        firstStationPlanned.text = date
        firstStationPlanned.setTextColor(realtimeDepartureColor)
        firstStationPlanned.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        // The first row centers its time. On an interchange row the departure time is pinned to
        // the top, above the previous part's arrival time, which is bottom-aligned.
        firstStationPlanned.gravity = if (partNum == 1) Gravity.CENTER_VERTICAL else Gravity.TOP
        val timeContainer = detailsStopStartView!!
                .findViewById<View>(R.id.details_time_container) as LinearLayout
        timeContainer.addView(firstStationPlanned)
        // On an interchange row the top bracket gets the previous line's color and the start
        // bracket gets this part's color. This overwrites the top color set by createArrivalView,
        // which for a non-last part was still the color of the part before that.
        if (partNum != 1) {
            val leftContainer = detailsStopStartView
                    .findViewById<View>(R.id.details_left_container) as LinearLayout
            val details_bracket_top = leftContainer
                    .findViewById<View>(R.id.details_bracket_top) as BracketView
            details_bracket_top.setBracketColor(previousBracketColor)
            val details_bracket_start_view = leftContainer
                    .findViewById<View>(R.id.details_bracket_start_view) as BracketView
            details_bracket_start_view.setBracketColor(bracketColor)
            ThemeHelper.disableForceDark(details_bracket_top)
            ThemeHelper.disableForceDark(details_bracket_start_view)
        }
        // The start slot shows this part's departure stop position and the end slot shows the
        // previous part's arrival stop position, both in the same shared row. For the first part
        // the previous part is null, so the end slot stays empty.
        bindStopPosition(connectionPart.departureStopPositionNumber, detailsStopStartView,
                R.id.stop_position_image_start
        )
        bindStopPosition(previousConnectionPart?.arrivalStopPositionNumber, detailsStopStartView,
                R.id.stop_position_image_end
        )
        // A bus labelled 96 is treated as the Badebus. This changes its line text, shows the info
        // tile, reads its status message and stops its line messages from opening anything.
        val isBadebus =
                transportType === TransportType.BUS && servingLineName != null && servingLineName == "96"
        val connectionDetailsTransportView = inflater.inflate(R.layout.connection_details_transport_view, container, false)
        val transportationSegmentTxtView = connectionDetailsTransportView
                .findViewById<View>(R.id.transportation_segment) as TextView
        val details_transport_view = connectionDetailsTransportView
                .findViewById<View>(R.id.details_transport_view) as TransportationView
        val stopovers_arrow_view = connectionDetailsTransportView
                .findViewById<View>(R.id.details_stopovers_toggle)
        // One drawable per part draws the vertical bar, and its intrinsic width sets the bar's
        // minimum width.
        val bracketDrawable = BracketDrawable(bracketColor, requireActivity())

        //set left side bar vertical

        connectionDetailsTransportView.findViewById<View>(R.id.details_bracket_middle_view).run{
            background = bracketDrawable
            minimumWidth = bracketDrawable.width().toInt()
            ThemeHelper.disableForceDark(this)
        }


        // Only TRANSPORTATION and FOOTWAY parts get content in these branches. Parts of any other
        // type still get the transport row, the arrival row and the shared bind calls below.
        if (connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.TRANSPORTATION) {
            val displayedDelay = connectionPart.calculateDepartureDelayInMinutes()
            // Only positive departure delays are printed; on-time and early parts show no delay
            // text.
            if (displayedDelay > 0) {
                delayView = connectionDetailsTransportView.findViewById(R.id.details_bracket_delay_text)
                (delayView as TextView).text = getString(R.string.delay_minutes, displayedDelay)
            }

            //if product is empty for TRANSPORTATION types then show the label only
            if (connectionPart.product == null || connectionPart.product!!.isBlank()) {
                stopovers_arrow_view.visibility = View.GONE
                transportationSegmentTxtView.visibility = View.GONE
                val productLabel = connectionPart.label
                if(productLabel!!.equals("TAXI", true))
                {
                    details_transport_view.updateTransportType("TAXI", false)
                    details_transport_view.setServingLine("TAXI")
                }
                else if(!productLabel.isBlank())
                {
                    details_transport_view.unclassified = connectionPart.label
                }
            } else {
                // Listener order matters, because a View keeps only its last click listener.
                // addStopovers replaces the zoom listener with the stopover toggle when the part
                // has stops, and a RAD part then replaces whatever was set with its own zoom.
                bindTransportation(details_transport_view, transportType, connectionPart, isBadebus, servingLineName, transportationSegmentTxtView)
                bindOccupancy(connectionDetailsTransportView, connectionPart)
                connectionDetailsTransportView.setOnClickListener { v: View ->  onPartClick(partNum - 1, v)}
                addStopovers(
                    inflater, container, connectionPart, stopovers_arrow_view,
                    connectionDetailsTransportView, bracketColor, realtimeDepartureColor, partNum - 1
                )
            }
            if(transportType == TransportType.RAD) {
                connectionDetailsTransportView.setOnClickListener { v: View ->  onRadClick(partNum - 1, v)}
            }

        } else if (connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY) {
            stopovers_arrow_view.visibility = View.GONE
            details_transport_view.setFootway(true)
            // A missing exit letter is treated as blank, so no passage label is shown. For a
            // non-blank letter only its first character is used.
            var exitLetter = connectionPart.exitLetter
            if (exitLetter == null) {
                exitLetter = ""
            }
            if (!exitLetter.isBlank()) {
                bindExitLetter(exitLetter, connectionDetailsTransportView)
            }
            // Walking time printed on the footway row; for example, 4 fills the
            // footway_duration_minutes string with 4.
            val connectionDurationInMinutes = connectionPart.calculateConnectionDurationInMinutes()
            val footwayDurationView = connectionDetailsTransportView
                    .findViewById<View>(R.id.transportation_segment) as TextView
            footwayDurationView.text = getString(R.string.footway_duration_minutes, connectionDurationInMinutes)
            // The latest footway row becomes the tour guide's footway step.
            footwayView = connectionDetailsTransportView
            connectionDetailsTransportView.setOnClickListener { v: View ->  onFootwayClick(partNum - 1, v)}
        }
        // The transport row is added before the arrival row, so the arrival row stays the last
        // child for the next part to reuse.
        connectionDetailsContent.addView(connectionDetailsTransportView)
        val arrivalView = createArrivalView(inflater, connectionPart, realtimeArrivalColor, partNum, connectionPartList, bracketColor, previousBracketColor)
        connectionDetailsContent.addView(arrivalView)
        // bindDisplayInfo dereferences both the type and the label, so it runs only when both are
        // known.
        if (transportType != null && servingLineName != null) {
            bindDisplayInfo(connectionPart, connectionDetailsTransportView)
        }
        // These calls only change views inside the transport row, which has already been added to
        // the list.
        bindBadebus(connectionPart, isBadebus, connectionDetailsTransportView)
        bindNoChangeConnection(connectionPart, connectionDetailsTransportView)
        addMessages(connectionPart, isBadebus, connectionDetailsTransportView)
        // Returned so buildConnectionDetails can pass it as previousBracketColor to the next part.
        return bracketColor
    }

    /**
     * Zooms the map to this part by its 0-based index, without the footway flag.
     */
    private fun onPartClick(connectionPartIndex: Int, v: View)
    {
        listener?.zoomToConnection(connection!!, connectionPartIndex, false)
    }

    private fun onRadClick(connectionPartIndex: Int, v: View)
    {
        listener?.zoomToConnection(connection!!, connectionPartIndex, false)
    }

    /**
     * Footway rows pass true so the listener can treat the part as a walking section.
     */
    private fun onFootwayClick(connectionPartIndex: Int, v: View)
    {
        listener?.zoomToConnection(connection!!, connectionPartIndex, true)
    }

    /**
     * Creates a connection start point view part consisting of station name, station icon and time and sets it to the upper end of the details view.
     *
     * @param inflater
     * @param connectionPart             The segment which starts at this location.
     * @param partNum_oneIndexed         Ordinal number of this connection part.
     * @param start_bracketColor              The color used to draw the bracket at the departure station.
     * @return The start view.
     */
    private fun createDepartureView(
        inflater: LayoutInflater,
        connectionPart: ConnectionPart,
        partNum_oneIndexed: Int,
        start_bracketColor: Int
    ): View {
        // With a null root, the layout root's layout_ attributes are ignored, and the
        // LinearLayout's defaults apply when the row is added.
        val detailsStopStartView = inflater.inflate(R.layout.connection_details_location_view, null)
        // Stations open their details screen. Any other start, such as an address or the current
        // position, zooms the map to the part instead. A null from throws.
        if (connectionPart.from!!.locationType == Location.LocationType.STATION) {
            detailsStopStartView.setOnClickListener { view: View -> openStationInfo(connectionPart, view) }
        } else {
            detailsStopStartView.setOnClickListener { view: View -> onDepartureClick(partNum_oneIndexed - 1, connectionPart, view) }
        }
        val startStationTextView = detailsStopStartView.findViewById<View>(R.id.details_stop_name) as TextView
        // The current position gets a fixed label instead of its stored name.
        startStationTextView.text =
            if (connectionPart.from!!.locationType == Location.LocationType.CURRENT_POSITION)
                getString(R.string.common_action_current_position)
            else
                connectionPart.from!!.shortenName()
        // Only the first part creates a departure row, so this holds the connection's start name
        // for the tour guide.
        fromTextView = startStationTextView
        val leftContainer = detailsStopStartView
            .findViewById<View>(R.id.details_left_container) as LinearLayout
        val startBracketView = leftContainer
            .findViewById<View>(R.id.details_bracket_start_view) as BracketView
        ThemeHelper.disableForceDark(startBracketView)
        startBracketView.setBracketColor(start_bracketColor)
        // Start locations can show accessibility or vehicle notices below their name.
        applyZoomNotices(
            connectionPart.isZoomNoticeDepartureElevator,
            connectionPart.isZoomNoticeDepartureEscalator,
            connectionPart.from,
            detailsStopStartView
        )
        return detailsStopStartView
    }

    /**
     * Passes whether the first part is a footway, so a walking start zooms like a footway click.
     */
    private fun onDepartureClick(connectionPartIndex: Int, connectionPart: ConnectionPart, v: View)
    {
        listener?.zoomToConnection(connection!!, connectionPartIndex, connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY)
    }

    /**
     * Opens the station details for the departure location.
     *
     * @param v
     */
    private fun openStationInfo(connectionPart: ConnectionPart, v: View) {
        // Opens the station screen for the part's start, with the whole connection passed along. A
        // null from throws.
        ScreenNavigator.openStationDetails(
            connectionPart.from!!,
            connection,
            requireActivity()
        )
    }

    /**
     * Creates a connection end-point view part consisting of station name, station icon and time and sets it to the lower end of the details view.
     *
     * @param inflater
     * @param connectionPart        The segment which ends at this location.
     * @param realtimeDepartureColor     The time's text color.
     * @param partNum_oneIndexed    Ordinal number of this connection part.
     * @param connectionPartList    List of the connection parts of the whole connection.
     * @param start_bracketColor         The color used for the bracket if this is the last part.
     * @param previous_bracketColor      The color used for the bracket otherwise.
     */
    private fun createArrivalView(
        inflater: LayoutInflater,
        connectionPart: ConnectionPart,
        realtimeDepartureColor: Int,
        partNum_oneIndexed: Int,
        connectionPartList: List<ConnectionPart>,
        start_bracketColor: Int,
        previous_bracketColor: Int,
    ): View {
        val detailsStopEndView = inflater.inflate(R.layout.connection_details_location_view, null)
        // This handler stays on the row when the next part reuses it as its departure row, so
        // interchange rows open the arrival target, not the departure target.
        detailsStopEndView.setOnClickListener { v: View -> onArrivalClick(connectionPart, v) }
        val endStationTextView = detailsStopEndView.findViewById<View>(R.id.details_stop_name) as TextView
        endStationTextView.text =
            if (connectionPart.to!!.locationType == Location.LocationType.CURRENT_POSITION)
                getString(R.string.common_action_current_position)
            else connectionPart.to!!.shortenName()
        applyZoomNotices(connectionPart.isZoomNoticeArrivalElevator,
                connectionPart.isZoomNoticeArrivalEscalator,
                connectionPart.to,
                detailsStopEndView
        )
        val endSationTimeTextView = VialogTextView(requireActivity())
        // Only a realtime arrival is printed. Without one, the time view is still added but stays
        // empty.
        if (connectionPart.realtimeArrival != null) {
            val arrivalTimeString = TIME_FORMAT.format(connectionPart.realtimeArrival!!)
            endSationTimeTextView.text = arrivalTimeString
        }
        // Receives the arrival color computed in addConnectionPart.
        endSationTimeTextView.setTextColor(realtimeDepartureColor)
        endSationTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        // Bottom gravity keeps the arrival time below the departure time that the next part later
        // adds to the same container.
        endSationTimeTextView.gravity = Gravity.BOTTOM
        val timeContainer = detailsStopEndView
                .findViewById<View>(R.id.details_time_container) as LinearLayout
        timeContainer.addView(endSationTimeTextView)
        val leftContainer = detailsStopEndView
                .findViewById<View>(R.id.details_left_container) as LinearLayout
        val details_bracket_top = leftContainer
                .findViewById<View>(R.id.details_bracket_top) as BracketView
        ThemeHelper.disableForceDark(details_bracket_top)
        // For the last part the top bracket takes this part's color. Otherwise it gets the earlier
        // color, which the next part replaces with this part's color when it reuses the row.
        if (partNum_oneIndexed == connectionPartList.size) {
            details_bracket_top.setBracketColor(start_bracketColor)
        } else {
            details_bracket_top.setBracketColor(previous_bracketColor)
        }

        //set the stop position

        val arrivalPosition  =
                connectionPart.arrivalStopPositionNumber
        // The end slot shows where this part arrives. The next part binds the same slot again from
        // its previous part when it reuses the row.
        bindStopPosition(arrivalPosition, detailsStopEndView, R.id.stop_position_image_end)

        return detailsStopEndView
    }

    private fun onArrivalClick(connectionPart: ConnectionPart, v: View)
    {
        // Bike locations open the companion app map at their coordinates and id; every other
        // destination opens station details. A null to throws.
        if (connectionPart.to!!.isBike) {
            ScreenNavigator.openCompanionAppMap(
                connectionPart.to!!.latitude,
                connectionPart.to!!.longitude,
                connectionPart.to?.id,
                requireActivity(),
            )
        } else {
            ScreenNavigator.openStationDetails(
                connectionPart.to!!,
                connection,
                requireActivity()
            )
        }
    }

    /**
     * Creates and adds the hideable area containing all stops between the origin and the destination on this connection part.
     *
     * @param inflater
     * @param connectionPart             The segment.
     * @param stopovers_arrow_view   The arrow that is used to toggle the stopover details view.
     * @param connectionDetailsTransportView The transport view that will contain the arrow and that will be clickable to toggle stopovers.
     */
    private fun addStopovers(
        inflater: LayoutInflater,
        container: ViewGroup?,
        connectionPart: ConnectionPart,
        stopovers_arrow_view: View,
        connectionDetailsTransportView: View,
        bracketColor: Int,
        realtimeDepartureColor: Int,
        connectionPartIndex: Int
    ) {
        // A null or empty stop list hides the arrow and keeps the part's existing click listener.
        if (connectionPart.stops != null && !connectionPart.stops!!.isEmpty()) {
            stopovers_arrow_view.visibility = View.VISIBLE
            stopoverArrowView = stopovers_arrow_view
            val connectionDetailsStopoversContent =
                    connectionDetailsTransportView.findViewById<View>(R.id.connection_details_stopovers_content) as ViewGroup
            // One drawable is shared by every stopover bar of the part, so all bars use the same
            // color.
            val bracketDrawable = BracketDrawable(bracketColor, requireActivity())
            for (stop in connectionPart.stops!!) {
                val connectionDetailsStopoverView = inflater.inflate(
                    R.layout.connection_details_stopover_component,
                    container,
                    false
                )
                val connectionDetailsStopoverTimeTextView =
                        connectionDetailsStopoverView.findViewById<View>(R.id.connection_details_stopover_time) as TextView
                // Starts from the current time, which is replaced by the planned time when one is
                // present.
                var stopTime = Date()
                val plannedTime = stop.time
                if(plannedTime != null) {
                    stopTime.setTime(plannedTime.getTime())
                }
                // the delay is given in minutes
                if (stop.delay != null && stop.delay!! > 0) {
                    stopTime.setTime((stop.time?.getTime() ?: 0L) + stop.delay!! * 60000L)
                    connectionDetailsStopoverTimeTextView.setTextColor(realtimeDepartureColor)
                }
                connectionDetailsStopoverTimeTextView.text = TIME_FORMAT.format(stopTime)
                connectionDetailsStopoverTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                val connectionDetailsStopoverBracketView =
                        connectionDetailsStopoverView.findViewById<View>(R.id.connection_details_stopover_bracket_view)
                connectionDetailsStopoverBracketView.background = bracketDrawable
                ThemeHelper.disableForceDark(connectionDetailsStopoverBracketView)
                val location = stop.location
                val connectionDetailsStopoverStopTextView = connectionDetailsStopoverView.findViewById<View>(R.id.connection_details_stopover_stop) as TextView
                // A stop without a location throws here.
                connectionDetailsStopoverStopTextView.text = location!!.shortenName()
                connectionDetailsStopoverStopTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                connectionDetailsStopoversContent.addView(connectionDetailsStopoverView)
                val servingLines =
                        connectionDetailsStopoverView.findViewById<View>(R.id.serving_lines_container) as ViewGroup
                // Serving line entries are read from index 0 up to servingLinesCount, so the count
                // must not exceed the length of that data. Each entry becomes a square icon of the
                // default transport icon size.
                val serving_lines = location.servingLineString
                val nbr_serving_lines =
                        location.servingLinesCount
                for (j in 0 until nbr_serving_lines) {
                    val imgView = ImageView(requireContext())
                    imgView.scaleType = ImageView.ScaleType.FIT_XY
                    imgView.setPadding(0, 0, 0, 5)
                    // getIconSize re-reads the dimension on every call.
                    imgView.maxHeight = getIconSize()
                    imgView.minimumHeight = getIconSize()
                    imgView.maxWidth = getIconSize()
                    imgView.minimumWidth = getIconSize()
                    TransportType.setTransportIcon(imgView, serving_lines[j])
                    servingLines.addView(imgView)
                }
                val occupancyLevelImageView =
                        connectionDetailsStopoverView.findViewById<View>(R.id.occupancy_level) as ImageView
                // Both UNKNOWN and a missing location hide the icon.
                val occ = stop.location?.occupancy ?: OccupancyLevel.UNKNOWN

                if (occ == OccupancyLevel.UNKNOWN) {
                    occupancyLevelImageView.visibility = View.GONE
                } else {
                    occupancyLevelImageView.setImageResource(stop.location!!.occupancy.drawableResource)
                    ThemeHelper.disableForceDark(occupancyLevelImageView)
                }
            }
            // Replaces the zoom listener set in addConnectionPart: clicking the row now toggles
            // the stop list and then zooms.
            connectionDetailsTransportView.setOnClickListener { v: View -> onStopoversToggle(connectionDetailsStopoversContent, stopovers_arrow_view, connectionPartIndex, v) }
        } else {
            stopovers_arrow_view.visibility = View.GONE
        }
    }

    /**
     * The content starts in the visibility set by its layout. Each click flips it between GONE and
     * VISIBLE, swaps the arrow glyph and then zooms to the part either way. The arrow view must be
     * a TextView.
     */
    private fun onStopoversToggle(connectionDetailsStopoversContent: ViewGroup, stopovers_arrow_view: View, connectionPartIndex: Int, v:View)
    {
        if (connectionDetailsStopoversContent.visibility == View.GONE) {
            connectionDetailsStopoversContent.visibility = View.VISIBLE
            (stopovers_arrow_view as TextView).text = "\uf13e"
        } else {
            connectionDetailsStopoversContent.visibility = View.GONE
            (stopovers_arrow_view as TextView).text = "\uf141"
        }
        listener?.zoomToConnection(connection!!, connectionPartIndex, false)
    }

    /**
     * Sets the transport type, label and so on in the connection details.
     *
     * @param details_transport_view
     * @param transportType
     * @param connectionPart
     * @param isBadebus
     * @param servingLineName
     * @param transportationSegmentTxtView
     */
    private fun bindTransportation(
        details_transport_view: TransportationView,
        transportType: TransportType?,
        connectionPart: ConnectionPart,
        isBadebus: Boolean,
        servingLineName: String?,
        transportationSegmentTxtView: TextView
    ) {
        // Requires a non-null transport type.
        details_transport_view.updateTransportType(transportType!!.name, false)
        details_transport_view.updateSev(connectionPart.isSev, false)
        // The first matching rule wins. Trains with a train type show that type, then the Badebus
        // shows BADEBUS, then a taxi without a label shows TAXI; in every other case the label
        // stays.
        var servingLine: String? = servingLineName
        if (TransportType.ZUG == transportType && connectionPart.trainType != null && !connectionPart.trainType.isNullOrBlank()) {
            servingLine = connectionPart.trainType
        } else if (isBadebus) {
            servingLine = "BADEBUS"
        } else if (transportType === TransportType.TAXI && (servingLineName == null || servingLineName.isEmpty())) {
            servingLine = "TAXI"
        }
        ThemeHelper.disableForceDark(details_transport_view)
        details_transport_view.setServingLine(servingLine)
        transportationSegmentTxtView.text = connectionPart.destination
        // The check uses the original label, not the text chosen above. Lines with a fixed icon
        // keep their width; others widen when the text is longer than 4 characters, as with
        // BADEBUS, which has 7. The chosen text must be non-null here.
        if (!TransportationView.usesFixedIcon(transportType, servingLineName)) {
            if (servingLine!!.length > 4) {
                //the default icon has space for four characters
                details_transport_view.enableAutoWidth()
            }
        }
        // For trains shown by their train type, the label moves to the additional info, and RAD
        // parts show their label there too. Both cases require a non-null label.
        if (TransportType.ZUG == transportType && connectionPart.trainType != null && !connectionPart.trainType.isNullOrBlank()) {
            val label = connectionPart.label!!
            details_transport_view.setAdditionalInfo(label)
        }
        if (TransportType.RAD == transportType) {
            val label = connectionPart.label!!
            details_transport_view.setAdditionalInfo(label)
        }
    }

    /**
     * Checks whether tickets can be bought for this connection and passes the result to the
     * callback (false on any error).
     */
    private fun loadTicketPrice(callback: (Boolean) -> Unit) {
        // Every failure ends in callback(false): an exception while building the data and an error
        // from the asynchronous check both lead there.
        try {
            val departure = connection?.connectionPartList?.firstOrNull()?.departure ?: Date()
            // Uses the same fallbacks as onMvvTariffClick: station ids 0, coordinates 0.0 and the
            // current time as departure.
            val data: TicketData = FiTicketData(
                connection?.firstStation?.divaId ?: 0,
                connection?.lastStation?.divaId ?: 0,
                connection?.zones,
                connection?.alternativeZones,
                connection?.efaTicketIDs,
                connection?.firstStation?.efaLatitude ?: 0.0,
                connection?.firstStation?.efaLongitude ?: 0.0,
                ZonedDateTime.ofInstant(departure.toInstant(), ZoneId.systemDefault()),
                connection?.ringFrom,
                connection?.ringTo,
            ).toMtTicketData()
            // On success the returned flag is passed on unchanged.
            ValviNor.canBuyTickets(data).subscribe({
                callback(it)
            }, {
                callback(false)
            })
        } catch (e: Exception) {
            callback(false)
        }
    }

    /**
     * If necessary, shows some advice at the end of the departure and arrive views, which points
     * out the available features.
     *
     * @param showElevatorZoomNotice
     * @param showEscalatorZoomNotice
     * @param station                 The location to check the vehicle availability for.
     * @param connectionDetailsView
     */
    private fun applyZoomNotices(
        showElevatorZoomNotice: Boolean,
        showEscalatorZoomNotice: Boolean,
        station: Location?,
        connectionDetailsView: View
    ) {
        // Elevator and escalator notices take precedence: when either flag is set, vehicle
        // availability is not consulted.
        if (showElevatorZoomNotice || showEscalatorZoomNotice) {
            val details_stop_name_start_bg = AppPreferences.getAccessibilityOptions(requireContext())
            var id = 0
            // The combined notice needs both flags and both preferences; otherwise a single notice
            // shows when its flag and preference are on. For example, if both flags are set but
            // only escalator info is enabled, the escalator notice shows; if neither preference is
            // on, id stays 0 and nothing shows.
            if (showElevatorZoomNotice && showEscalatorZoomNotice
                && details_stop_name_start_bg.showElevatorsInfo && details_stop_name_start_bg.showEscalatorsInfo
            ) {
                id = R.id.details_zoom_notice_both_components
            } else if (showElevatorZoomNotice && details_stop_name_start_bg.showElevatorsInfo) {
                id = R.id.details_zoom_notice_elevators
            } else if (showEscalatorZoomNotice && details_stop_name_start_bg.showEscalatorsInfo) {
                id = R.id.details_zoom_notice_escalators
            }
            if (id != 0) {
                val zoomNotice = connectionDetailsView.findViewById<View>(id)
                zoomNotice.visibility = View.VISIBLE
                // The last shown notice becomes the tour guide's accessibility step.
                zoomNoticeView = zoomNotice
            }
        } else {
            AppPreferences.isBikeFeatureActive(requireActivity())
            vehicleAvailability!!.isBikeAvailable(station!!)
            // Needs a non-null station and the holder created in onCreate. Only a result equal to
            // true counts, so an unknown availability shows no notice.
            val hasBikeAvailableNearDeparture = AppPreferences.isBikeFeatureActive(requireActivity()) &&
                vehicleAvailability!!.isBikeAvailable(station) == true
            val hasCarAvailableNearDeparture =
                AppPreferences.isCarsharingEnabled(requireContext()) && AppPreferences.isCarsharingAvailabilityShown(
                    requireActivity()
                ) && vehicleAvailability!!.isCarAvailable(station) == true
            // Bike and car together use the shared layout and a bike alone uses its own layout. A
            // car alone uses the car-sharing layout, which is not registered for the tour.
            if (hasBikeAvailableNearDeparture && hasCarAvailableNearDeparture) {
                connectionDetailsView.findViewById<View>(R.id.details_zoom_notice_sharable_vehicles_layout).visibility =
                    View.VISIBLE
                if (bikeAvailabilityView == null) {
                    bikeAvailabilityView = connectionDetailsView.findViewById(R.id.details_zoom_notice_sharable_vehicles_layout)
                }
            } else if (hasBikeAvailableNearDeparture) {
                connectionDetailsView
                    .findViewById<View>(R.id.details_notice_bike_availability_layout).visibility = View.VISIBLE
                if (bikeAvailabilityView == null) {
                    bikeAvailabilityView = connectionDetailsView
                        .findViewById(R.id.details_notice_bike_availability_layout)
                }
            } else if (hasCarAvailableNearDeparture) {
                connectionDetailsView.findViewById<View>(R.id.details_notice_carsharing_layout).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the first active message of the part, which is no Badebus status, in the notification bar.
     *
     * @param connectionPart
     * @param isBadebus
     * @param connectionDetailsTransportView
     */
    private fun addMessages(
        connectionPart: ConnectionPart,
        isBadebus: Boolean,
        connectionDetailsTransportView: View
    ) {
        // Shows a single message: the first in list order that is still valid now and is not the
        // Badebus status, which bindBadebus handles. The loop breaks after binding it.
        if (NotificationChecker.hasActiveNotification(connectionPart)) {
            for (message in connectionPart.notifications!!) {
                // Messages whose validTo lies before now are skipped.
                if (message.validTo.time >= Date().time) {
                    if ("BADEBUS_STATUS" == message.title) {
                        continue
                    }
                    val notificationBar = connectionDetailsTransportView
                            .findViewById<View>(R.id.connection_details_notification_bar) as RelativeLayout
                    val messageTitle = connectionDetailsTransportView.findViewById<View>(R.id.message_title) as TextView
                    ThemeHelper.disableForceDark(notificationBar)
                    // The latest bound message title becomes the tour guide's message step.
                    notificationView = messageTitle
                    notificationBar.visibility = View.VISIBLE
                    messageTitle.text = message.title
                    notificationBar.setOnClickListener { v: View ->  onMessageClick(isBadebus, message, v)}
                    val timeIcon = connectionDetailsTransportView
                            .findViewById<View>(R.id.ET_message_time_icon) as IconFontTextView
                    val timeLabel =
                            connectionDetailsTransportView.findViewById<View>(R.id.message_date_label) as TextView
                    val app = requireActivity().getApp()
                    val timeFormat = app.formatters.timeFormat
                    val dateTimeFormat = app.formatters.dateTimeFormat
                    val timeLabelText = StringBuilder()
                    // Messages valid from today get the valid-today icon text and all others get
                    // the valid-from text. The label is formatted with the app's shared
                    // formatters.
                    if (DateUtils.isToday(message.validFrom.time)) {
                        timeIcon.text = requireActivity().resources.getText(R.string.message_valid_today)
                        timeLabelText.append(dateTimeFormat.format(message.validFrom))
                    } else {
                        timeIcon.text = requireActivity().resources.getText(R.string.message_valid_from)
                        timeLabelText.append(timeFormat.format(message.validFrom))
                    }
                    timeLabel.text = timeLabelText
                    break
                }
            }
        }
    }

    /**
     * Opens the message details of the affected line (not for the Badebus).
     *
     * @param v
     */
    private fun onMessageClick(isBadebus: Boolean, message: Message, v:View)
    {
        // Messages on Badebus parts open nothing.
        if (isBadebus) {
            return
        }
        // Looks up the line by the message's labeling. If the line is found, its message list is
        // replaced by all messages for that labeling before the detail screen opens; an unknown
        // line does nothing.
        val line = ServiceLocator2.getAlerts().findByLabeling(message.lineLabeling)
        if (line != null) {
            line.messages = ServiceLocator2.getMessages().findByLineLabeling(line.labeling).toMutableList()
            ScreenNavigator.openMessageDetail(line, requireActivity())
        }
    }

    /**
     * Resolves the bracket color for the given connectionpart and segment.
     *
     * @param connectionPart
     * @param transportType
     * @param servingLineName
     * @return
     */
    private fun resolveBracketColor(
        connectionPart: ConnectionPart,
        transportType: TransportType?,
        servingLineName: String?
    ): Int {
        val bracketColor: Int
        // Footway comes first, then SEV, then the line color, so an SEV bus gets sevColor and not
        // the bus color. The line branch needs a non-null label.
        if (connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY) {
            // other color for footways
            bracketColor = footwayColor
        } else if (connectionPart.isSev) {
            bracketColor = sevColor
        } else {
            // color of the line
            bracketColor = TransportationView.getBackgroundColor(
                    transportType,
                    servingLineName!!,
                    connectionPart.isSev,
                    requireActivity(),
                    true
            )
        }
        return bracketColor
    }

    /**
     * Returns the part at position partIndex - 1, or null if that position is not valid.
     *
     * @param connectionPartList
     * @param partIndex
     * @return
     */
    private fun getPartAt(connectionPartList: List<ConnectionPart>, partIndex: Int): ConnectionPart? {
        // Bounds check on partIndex - 1: with 3 parts, partIndex 1 to 3 returns a part, while 0 or
        // 4 returns null.
        return if (partIndex - 1 >= 0 && partIndex - 1 < connectionPartList.size) {
            connectionPartList[partIndex - 1]
        } else null
    }

    /**
     * Maps an exit letter A-P to its passage string resource; other letters fall back to A.
     *
     * @param exitLetter
     * @return
     */
    private fun letterToResId(exitLetter: Char): Int {
        // Char subtraction gives the offset from A, so C gives 2. Lowercase letters, digits and
        // letters after P fall outside 0 to 15 and map to the first entry, the same as A.
        val index = exitLetter - 'A'
        return if (index >= 0 && index < letterStringIds.size) letterStringIds[index] else letterStringIds[0]
    }

    private fun getIconSize(): Int {
        // getDimension returns float pixels and toInt truncates them, so 31.5 becomes 31.
        return requireContext().resources.getDimension(R.dimen.default_transportation_icon_size).toInt()
    }

    /**
     * Checks whether the IsarCard has a valid zone range.
     *
     * @param isarCardOptions
     * @return
     */
    private fun isCardZoneValid(isarCardOptions: IsarCard?): Boolean {
        // Valid only when both zones are set and the range is not reversed: 2 to 5 passes, 5 to 2
        // fails, and equal zones pass.
        return if (isarCardOptions == null || isarCardOptions.getZoneTo() == null || isarCardOptions.getZoneFrom() == null) {
            false
        } else isarCardOptions.getZoneTo()!! >= isarCardOptions.getZoneFrom()!!
    }

    /**
     * Shows the line that continues the connection part without a change.
     *
     * @param connectionPart
     * @param connectionDetailsTransportView
     */
    private fun bindNoChangeConnection(
        connectionPart: ConnectionPart,
        connectionDetailsTransportView: View
    ) {
        // Shows the times cell only when the part continues as another line without a change. The
        // cell shows that part's destination and, if it has a product, its transport icon scaled
        // to 0.7.
        if (connectionPart.noChangeRequiredConnectionPart != null) {
            val noChangeRequiredConnectionPart: ConnectionPart? = connectionPart.noChangeRequiredConnectionPart
            val mvvListCell = connectionDetailsTransportView.findViewById<View>(R.id.times_cell) as RelativeLayout
            mvvListCell.visibility = View.VISIBLE
            val mvvTimesTransportDirection =
                    connectionDetailsTransportView.findViewById<View>(R.id.times_transport_direction) as TextView
            mvvTimesTransportDirection.text = noChangeRequiredConnectionPart!!.destination
            val mvvTimesTransportView =
                    connectionDetailsTransportView.findViewById<View>(R.id.times_transport_view) as TransportationView
            if (noChangeRequiredConnectionPart.product != null && !noChangeRequiredConnectionPart.product!!.isBlank()) {
                val type = TransportType.findByProduct(noChangeRequiredConnectionPart.product)
                // A non-blank product must map to a known type. The train-type rule below matches
                // the one in bindTransportation.
                mvvTimesTransportView.updateTransportType(type!!.name, false)
                mvvTimesTransportView.updateSev(noChangeRequiredConnectionPart.isSev, false)

                var servingLineName: String? =
                        noChangeRequiredConnectionPart.label
                if (TransportType.ZUG == type && noChangeRequiredConnectionPart.trainType != null && !noChangeRequiredConnectionPart.trainType.isNullOrBlank()) {
                    servingLineName = noChangeRequiredConnectionPart.trainType
                }
                mvvTimesTransportView.setServingLine(servingLineName)
                mvvTimesTransportView.scale(0.7f)
            }
        }
    }

    /**
     * Shows the Badebus info tile and, if a status message for today exists, a realtime banner.
     *
     * @param connectionDetailsTransportView
     */
    private fun bindBadebus(
            connectionPart: ConnectionPart,
            isBadebus: Boolean,
            connectionDetailsTransportView: View
    ) {
        // Does nothing unless the part is the Badebus.
        if (isBadebus) {
            val badebusInfoTile =
                    connectionDetailsTransportView.findViewById<View>(R.id.badebus_info_tile) as RelativeLayout
            badebusInfoTile.visibility = View.VISIBLE
            val badebusInfo = BadeBusProvider.createBadeBusInfo(requireActivity())
            val badebusMessage = badebusInfoTile.findViewById<View>(R.id.badebus_message) as TextView
            badebusMessage.text = HtmlCompat.fromHtml(
                badebusInfo.toDisplayHtml(),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )
            // Link clicks are bound only when the info provides a URL.
            val url = badebusInfo.getLinkUrl()
            if (url != null) {
                badebusMessage.setOnClickListener { v: View  -> onBadebusLinkClick(url, v) }
            }
            var badebusAvailabitity = Availability.UNKNOWN
            var badebusRealtimeMessage: Message? = null
            // Takes the first notification titled BADEBUS_STATUS. If none matches, the loop ends
            // on the last message and the next step clears it.
            if (NotificationChecker.hasActiveNotification(connectionPart)) {
                for (message in connectionPart.notifications!!) {
                    badebusRealtimeMessage = message
                    if ("BADEBUS_STATUS" == badebusRealtimeMessage.title) {
                        break
                    }
                }
                badebusRealtimeMessage =
                    if (badebusRealtimeMessage != null && "BADEBUS_STATUS" == badebusRealtimeMessage.title) badebusRealtimeMessage else null
                // The description decides the status: AVAILABLE or NOT_AVAILABLE, while any other
                // text leaves it UNKNOWN.
                if (badebusRealtimeMessage != null && "AVAILABLE" == badebusRealtimeMessage.description) {
                    badebusAvailabitity = Availability.AVAILABLE
                } else if (badebusRealtimeMessage != null && "NOT_AVAILABLE" == badebusRealtimeMessage.description) {
                    badebusAvailabitity = Availability.NOT_AVAILABLE
                }
            }
                // The realtime banner shows only for a known status on a part that departs today.
                // The departure must be non-null in that case.
                if (badebusAvailabitity !== Availability.UNKNOWN && DateUtils.isToday(
                        connectionPart.departure!!.time
                    )
                ) {
                    @ColorRes val badebusColor: Int
                    // Green for available and red otherwise; the same choice picks the message
                    // text and the text colors below.
                    badebusColor = if (badebusAvailabitity == Availability.AVAILABLE) {
                        R.color.badebus_green
                    } else {
                        R.color.badebus_red
                    }
                    val badebusInfoTileRealtime =
                        connectionDetailsTransportView.findViewById<View>(R.id.badebus_info_tile_realtime) as RelativeLayout
                    ThemeHelper.disableForceDark(badebusInfoTileRealtime)
                    badebusInfoTileRealtime.setOnClickListener { v: View  -> onBadebusClick(v) }
                    badebusInfoTileRealtime.visibility = View.VISIBLE
                    badebusInfoTileRealtime.setBackgroundColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            badebusColor
                        )
                    )
                    // Only the not-available case changes the icon.
                    if (badebusAvailabitity == Availability.NOT_AVAILABLE) {
                        val badebusRealtimeIcon =
                            connectionDetailsTransportView.findViewById<View>(R.id.badebus_info_icon) as ImageView
                        badebusRealtimeIcon.setImageResource(R.drawable.ic_message_circle)
                    }
                    val badebusRealtimeMessageLabel =
                        connectionDetailsTransportView.findViewById<View>(R.id.badebus_realtime_message) as TextView
                    val badebusRealtimeMessageStr =
                        if (badebusAvailabitity == Availability.AVAILABLE) getString(R.string.badebus_badewetter) else getString(
                            R.string.badebus_schlechtwetter
                        )
                    badebusRealtimeMessageLabel.text = badebusRealtimeMessageStr
                    val badebusRealtimeMessageColor =
                        if (badebusAvailabitity == Availability.AVAILABLE) R.color.badebus_message_green else R.color.badebus_message_red
                    badebusRealtimeMessageLabel.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            badebusRealtimeMessageColor
                        )
                    )
                    val badebusCurrentDate =
                        connectionDetailsTransportView.findViewById<View>(R.id.badebus_realtime_date) as TextView
                    // The banner date is the status message's validFrom as day and month. The
                    // message is non-null whenever the status is known.
                    badebusCurrentDate.text = DATE_FORMAT.format(badebusRealtimeMessage!!.validFrom)
                    badebusCurrentDate.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            badebusRealtimeMessageColor
                        )
                    )
                    val badebusAdditionalInfo =
                        connectionDetailsTransportView.findViewById<View>(R.id.badebus_realtime_description) as TextView
                    badebusAdditionalInfo.setTextColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            badebusRealtimeMessageColor
                        )
                    )
                }
            }
    }

    /**
     * As the links are provided by the server, we want to make sure the app
     * doesn't crash or does something undefined when loading it.
     */
    private fun onBadebusLinkClick(link: String, v:View) {
        // Parsing and launching share one try block, so an exception from either is logged as a
        // warning and the click does nothing.
        try {
            val url = Uri.parse(link)
            AppLauncher.openUriWithoutFallback(requireActivity(), url)
        } catch (e: Exception) {
            Timber.w("Cannot parse URL $link")
        }
    }

    /**
     * Opens the bade bus provider site.
     */
    private fun onBadebusClick(v: View) {
        // Opens a fixed address with the same launcher that link clicks use.
        val url = Uri.parse("https://www.badebus.com")
        AppLauncher.openUriWithoutFallback(requireContext(), url)
    }

    /**
     * Consumes a char of the letter list and maps this to the corresponding resource id.
     * If the letter is not A-P, A is used as fallback.
     *
     * @param exitLetter
     * @param connectionDetailsTransportView
     */
    private fun bindExitLetter(exitLetter: String, connectionDetailsTransportView: View) {
        val passage_id_title =
                connectionDetailsTransportView.findViewById<View>(R.id.passage_id_title) as TextView
        val passage_id_label =
                connectionDetailsTransportView.findViewById<View>(R.id.passage_id_label) as TextView
        // Only the first character counts. The caller passes a non-blank string, so index 0
        // exists.
        val characterToResId = letterToResId(exitLetter[0])
        passage_id_title.visibility = View.VISIBLE
        passage_id_label.visibility = View.VISIBLE
        passage_id_label.text = getString(characterToResId)
    }

    /**
     * Shows the tariff information of the line, if there is any.
     *
     * @param connectionPart
     * @param connectionDetailsTransportView
     */
    private fun bindDisplayInfo(
        connectionPart: ConnectionPart,
        connectionDetailsTransportView: View
    ) {
        // Needs a non-null label and a known type; addConnectionPart calls this only when both are
        // set.
        val servingLineName: String = connectionPart.label!!
        val type = TransportType.findByProduct(connectionPart.product)!!
        val displayInfoMessage = connectionPart.displayInfoMessage
        val info: tariff.TariffRepository.TariffInformation?
        info = if (displayInfoMessage != null && !displayInfoMessage.isBlank()) {
            TariffInformationResolver.fromInfoMessage(connectionPart.displayInfoMessage,
                    connectionPart.label, type
            )
        } else {
            displayInfoResolver!!.findTariff(type, servingLineName, language!!)
        }
        if (info != null) {
            val badebusInfoTile =
                    connectionDetailsTransportView.findViewById<View>(R.id.badebus_info_tile) as RelativeLayout
            // Uses the same tile and message view as the Badebus info. For the Badebus,
            // bindBadebus runs later and overwrites this message text.
            badebusInfoTile.visibility = View.VISIBLE
            val tariffInformationIdentifier =
                    connectionDetailsTransportView.findViewById<View>(R.id.tariff_identifier) as TextView
            val tariffIdentifierColor = ContextCompat.getColor(requireContext(), R.color.black)
            tariffInformationIdentifier.setTextColor(tariffIdentifierColor)
            val tariffInformation =
                    connectionDetailsTransportView.findViewById<View>(R.id.badebus_message) as TextView
            val htmlText = info.toDisplayHtml()
            ThemeHelper.disableForceDark(tariffInformationIdentifier)
            ThemeHelper.disableForceDark(tariffInformation)
            tariffInformation.setTextColor(ContextCompat.getColor(requireContext(), R.color.tariff_message_black))
            tariffInformation.text = HtmlCompat.fromHtml(htmlText, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // LinkMovementMethod makes links in the HTML text clickable.
            tariffInformation.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Sets an icon representing the occupancy level if known.
     *
     * @param connectionDetailsTransportView
     * @param connectionPart
     */
    private fun bindOccupancy(
        connectionDetailsTransportView: View,
        connectionPart: ConnectionPart
    ) {
        val occupancyLevelImageView =
            connectionDetailsTransportView.findViewById<View>(R.id.occupancy_level) as ImageView
        // UNKNOWN hides the icon. A known level shows its drawable and becomes the tour guide's
        // occupancy step.
        if (connectionPart.occupancy == OccupancyLevel.UNKNOWN) {
            occupancyLevelImageView.visibility = View.GONE
        } else {
            occupancyLevelImageView.setImageResource(connectionPart.occupancy.drawableResource)
            occupancyView = occupancyLevelImageView
        }
    }

    private fun bindStopPosition(stopPositionNumber: Int?, connectionDetailsTransportView: View, viewId: Int) {
        // Null, zero or negative numbers show nothing. If the target view is missing from the row,
        // nothing happens; otherwise IconIds maps the number to an icon, and the latest such view
        // becomes the stop-position tour step.
        if (stopPositionNumber != null && stopPositionNumber > 0) {
            val occupancyLevelImageView = connectionDetailsTransportView.findViewById<View>(viewId)
            if(occupancyLevelImageView != null) {
                val occupancyImg = occupancyLevelImageView as ImageView
                occupancyImg.setImageResource(IconIds.getIconRes(stopPositionNumber))
                occupancyImg.visibility = View.VISIBLE
                stopPositionView = occupancyLevelImageView
            }
        }
    }

    /**
     * Shows the info that there is no integration for tickets
     */
    private fun showTicketInfo() {
        // Shows the dialog with a neutral button only.
        val alert = AlertBuilder(requireActivity(), true)
        alert.showDialog(
                resources.getString(R.string.tariffinfo_tickets_info_title),
                resources.getString(R.string.tariffinfo_tickets_info_message),
                DialogButton.neutral(getString(R.string.alerts_dialog_cancel))
        )
    }

    /**
     * Shows whether the zones of the IsarCard cover the connection.
     */
    private fun showIncidentHint(rootView: View, cardZonesAreSufficient: Boolean) {
        val incidentView = rootView.findViewById<View>(R.id.incident_view) as IncidentHintView
        ThemeHelper.disableForceDark(incidentView)
        incidentView.visibility = View.VISIBLE
        // Sufficient zones get the ruraffair color, a white glyph and zoom 0.5. Otherwise the view
        // gets RAuto_bg, a black glyph and zoom 1.
        if (cardZonesAreSufficient) {
            val ruraffair = ContextCompat.getColor(requireActivity(), R.color.ruraffair)
            incidentView.setIconColor(ruraffair)
            incidentView.setText("\uf13a")
            incidentView.setTextColor(Color.WHITE)
            incidentView.applyZoom(0.5f, 10, 7)
        } else {
            val RAutoOrColor = ContextCompat.getColor(requireActivity(),
                    R.color.RAuto_bg
            )
            incidentView.setIconColor(RAutoOrColor)
            incidentView.setText("\uf14c")
            incidentView.setTextColor(Color.BLACK)
            incidentView.applyZoom(1f, 0, 0)
        }
    }

    /**
     * Checks if the currently selected IsarCard config contains
     * the start and end zones of the connection
     *
     * @param connection
     * @param isarCardOptions
     * @return
     */
    private fun isWithinCardZones(connection: Connection, isarCardOptions: IsarCard?): Boolean {
        if (!isCardZoneValid(isarCardOptions)) return false
        // The connection's rings must lie inside the card's range: a card from 1 to 4 covers rings
        // 2 to 3 but not 2 to 5. Once the card is valid, both rings must be non-null.
        return (connection.ringFrom!! >= isarCardOptions!!.getZoneFrom()!!
                && connection.ringTo!! <= isarCardOptions.getZoneTo()!!)
    }

    /** The view the connection pager lets the user drag the details sheet by: its duration line. */
    fun getDragView(): View? = durationView

    fun setListener(listener: ConnectionZoomListener?) {
        this.listener = listener
    }

    /**
     * The parent view calls this when the layout is set up, so it can set the height of the
     * main scroll view.
     *
     * @param sheetHeight
     */
    fun setSheetHeight(sheetHeight: Int) {
        // May run before the view exists, in which case only the height is kept and onCreateView
        // applies it later. When the view has no layout params yet, a MATCH_PARENT pair is created
        // and its height replaced.
        this.sheetHeight = sheetHeight
        var layoutParams = scrollView?.layoutParams
        if (layoutParams == null) {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        layoutParams.height = this.sheetHeight
        scrollView?.layoutParams = layoutParams
    }

    /**
     * Shows the scroll-down and scroll-up arrows on the connection screen if necessary to indicate
     * that the content is scrollable.
     *
     * @param canScrollUp
     * @param canScrollDown
     */
    fun updateScrollArrows(canScrollUp: Boolean, canScrollDown: Boolean) {
        this.canScrollUp = canScrollUp
        this.canScrollDown = canScrollDown
        // Before onCreateView the arrows are still null; the stored flags cover that case.
        scrollUpArrow?.visibility = if (canScrollUp) View.VISIBLE else View.GONE
        scrollDownArrow?.visibility = if (canScrollDown) View.VISIBLE else View.GONE
    }

    fun setTourGuide(tourGuide: TourGuideSequenceHandler?) {
        this.tourGuide = tourGuide
        // A null guide is stored without rebuilding steps, and showTourGuide then does nothing
        // until a guide is set.
        if (tourGuide != null) {
            showTourGuide()
        }
    }

    fun showTourGuide()
    {
        if(tourGuide != null) {

            // Clears earlier steps so the call made on every rebuild does not duplicate them.
            // Steps are added in this fixed order, each only if its view was found; the
            // scroll-down arrow is still null during the first build in onCreateView, so that
            // build skips the arrow step.
            tourGuide?.clearAll()

            if(scrollDownArrow != null) {

                tourGuide?.addStep(
                        scrollDownArrow!!,
                        requireContext().getString(R.string.tour_details),
                        Overlay.Style.ROUNDED_RECTANGLE
            )
            }
            if(fromTextView != null) {
                tourGuide?.addStep(
                        fromTextView!!,
                        requireContext().getString(R.string.tour_details_location),
                        Overlay.Style.ROUNDED_RECTANGLE
            )}
            if(footwayView != null) {
                tourGuide?.addStep(
                        footwayView!!,
                        requireContext().getString(R.string.tour_details_footway),
                        Overlay.Style.ROUNDED_RECTANGLE
            )}
            if(notificationView != null) {
                tourGuide?.addStep(
                        notificationView!!,
                        requireContext().getString(R.string.tour_details_messages),
                        Overlay.Style.ROUNDED_RECTANGLE
            )}
            if(zoomNoticeView != null) {
                tourGuide?.addStep(
                        zoomNoticeView!!,
                        requireContext().getString(R.string.tour_details_accessibility),
                        Overlay.Style.ROUNDED_RECTANGLE
            )}
            if(delayView != null) {
                tourGuide?.addStep(
                        delayView!!,
                        requireContext().getString(R.string.tour_details_delay),
                        Overlay.Style.ROUNDED_RECTANGLE
            )}
            // The bike, stopover and stop-position steps use a circular highlight; the others use
            // rounded rectangles.
            if(bikeAvailabilityView != null) {
                tourGuide?.addStep(
                        bikeAvailabilityView!!,
                        requireContext().getString(R.string.tour_details_carsharing_bike_car_availability),
                        Overlay.Style.CIRCLE
            )}
            if(stopoverArrowView != null) {
                tourGuide?.addStep(
                        stopoverArrowView!!,
                        requireContext().getString(R.string.tour_details_stopovers),
                        Overlay.Style.CIRCLE
            )}
            if(stopPositionView != null) {
                tourGuide?.addStep(
                        stopPositionView!!,
                        requireContext().getString(R.string.tour_details_stop_position),
                        Overlay.Style.CIRCLE
            )}
            if(occupancyView != null) {
                tourGuide?.addStep(
                        occupancyView!!,
                        requireContext().getString(R.string.tour_details_occupancy),
                        Overlay.Style.ROUNDED_RECTANGLE
            )}
        }
    }

    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)
        // Everything the builders need is prepared here, before onCreateView runs.
        vehicleAvailability = VehicleAvailabilityHolder(requireActivity())
        sevColor = ContextCompat.getColor(requireActivity(), R.color.sev_color)
        footwayColor = ContextCompat.getColor(requireActivity(), R.color.connection_view_bracket_walking)
        iconSize = resources.getDimensionPixelSize(R.dimen.list_item_icon_size)
        if (arguments != null) {
            // The connection comes from the app object under the selected-connection key with the
            // index appended, so index 2 reads that key followed by 2. A missing index reads as 0
            // from the bundle.
            val connectionIndex = requireArguments().getInt(TripExtras.selectedConnectionIdKey)
            connection = requireActivity().getApp().getParcelable(TripExtras.selectedConnectionKey + connectionIndex) as Connection?
        }
        if(arguments != null) {
            // Checked for null first because the holder is given a non-null list.
            if(requireArguments().getParcelableArrayList<Parcelable>(TripExtras.liveDataKey) != null) {
                liveData = LiveDataHolder(requireArguments().getParcelableArrayList<LiveDataEntry>(TripExtras.liveDataKey)!!)
            }
        }
        language = AppPreferences.getLanguageOptions(requireActivity()).returnCurrentLanguage()
        displayInfoResolver = TariffInformationResolver(requireContext())
        Analytics.trackScreen("trip_results_details")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View = inflater.inflate(R.layout.connection_details_view, container, false)
        // Without a connection the bare layout is returned and no field below is set, so the sheet
        // height and scroll arrow setters change nothing.
        if (connection == null) {
            return view
        }
        scrollView = view.findViewById<View>(R.id.connection_details_scroll_view) as ScrollView
        // Applies a height that was set before the view existed.
        if (sheetHeight > 0) {
            setSheetHeight(sheetHeight)
        }
        // Registered before the first build. Every change or invalidation of availability discards
        // the whole list and builds a new one, which also registers the tour steps again.
        vehicleAvailability!!.registerDataChangedObserver(object : DataSetObserver() {

            override fun onChanged() {
                super.onChanged()
                scrollView!!.removeAllViews()
                scrollView!!.addView(buildConnectionDetails(container))
            }

            override fun onInvalidated() {
                super.onInvalidated()
                scrollView!!.removeAllViews()
                scrollView!!.addView(buildConnectionDetails(container))
            }

        })
        durationView = view.findViewById<View>(R.id.connection_details_duration) as TextView
        val durationText = StringBuilder()
        // Splits the realtime duration for display: 135 minutes become 2 hours and 15 minutes,
        // shown as 2:15, while 45 minutes use the minutes string.
        val durationInMinutes: Int = connection!!.durationInMinutesWithRealtimeData
        if (durationInMinutes >= 60) {
            val hours = durationInMinutes / 60
            val minutes = durationInMinutes % 60
            durationText.append(getString(R.string.duration_format, String.format("%d:%02d", hours, minutes)))
        } else {
            durationText.append(getString(R.string.duration_minutes, durationInMinutes.toLong()))
        }
        // The tariff button waits for the ticket check. The card hint and the duration text then
        // wait for the card loader, so the duration stays blank until both have returned.
        loadTicketPrice() { isTicketingAreaValidAtFrom: Boolean ->
            addTariffButton(view, isTicketingAreaValidAtFrom)
            val loader = IsarCardLoader(requireContext())
            // shows the card zone hint and the duration once the IsarCard is loaded
            loader.load { isarCard: IsarCard? ->
                if (isTicketingAreaValidAtFrom && isCardZoneValid(isarCard)) {
                    showIncidentHint(view, isWithinCardZones(connection!!, isarCard))
                }
                durationView!!.text = durationText
            }
        }
        // First build of the list. The scroll arrows are looked up after it, so the first tour
        // setup has no arrow step.
        val details = buildConnectionDetails(container)
        scrollView!!.addView(details)
        scrollUpArrow = view.findViewById<View>(R.id.connection_details_scroll_up) as ImageView
        scrollDownArrow = view.findViewById<View>(R.id.connection_details_scroll_down) as ImageView
        // Applies flags that updateScrollArrows may have stored earlier.
        updateScrollArrows(canScrollUp, canScrollDown)
        bottomLayout = view.findViewById<View>(R.id.details_bottom_layout) as RelativeLayout?
        return view
    }

    /**
     * Loads the vehicle availability for all involved locations that have none yet.
     */
    override fun onResume() {
        super.onResume()
        if (connection != null && vehicleAvailability != null) {
            // Only locations without availability data are loaded, and the HashSet drops locations
            // that are equal under Location's equals.
            val allInvolvedLocations: Collection<Location> = connection!!.allInvolvedLocations
            if (allInvolvedLocations.isNotEmpty()) {
                val locationsToLoadAvailabilityFor: MutableSet<Location> = HashSet()
                for (location in allInvolvedLocations) {
                    if (!vehicleAvailability!!.availabilityExistFor(location)) {
                        locationsToLoadAvailabilityFor.add(location)
                    }
                }
                if (locationsToLoadAvailabilityFor.isNotEmpty()) {
                    // An unfinished earlier load is cancelled before a new one starts.
                    if (loadJob != null && !loadJob!!.isCompleted) {
                        loadJob?.cancel()
                    }
                    val loader = VehicleAvailabilityLoader(
                            requireContext(), availabilityCallback, vehicleAvailability!!
                    )
                    // Runs on the Default dispatcher in a new scope that is not tied to the
                    // fragment lifecycle; cancelling loadJob is the only way this code stops it.
                    // Results reach the list through the holder's observer.
                    loadJob = CoroutineScope(Dispatchers.Default + Job()).launch {
                        loader.loadAvailability(locationsToLoadAvailabilityFor.toList())
                    }
                }
            }
        }
        // Asks the activity to rebuild its options menu on every resume.
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * Cancels a running availability load since the view isn't visible.
     */
    override fun onPause() {
        super.onPause()
        // Cancels only an unfinished load; availability already stored in the holder stays.
        if (loadJob != null && !loadJob!!.isCompleted) loadJob!!.cancel()
    }

    /**
     * Shared formatters that use the default locale and time zone. SimpleDateFormat keeps mutable
     * state, so calls must not overlap across threads. TIME_FORMAT prints times such as 14:05, and
     * DATE_FORMAT prints day then month with two digits each.
     */
    companion object {
        /**
         * Time format HH:mm (24-hours).
         */
        private val TIME_FORMAT: DateFormat = SimpleDateFormat("HH:mm")

        /**
         * Badebus date format
         */
        private val DATE_FORMAT: DateFormat = SimpleDateFormat("dd.MM")
    }

    /**
     * Sixteen passage strings indexed by letter offset, from entry 0 for A to entry 15 for P.
     * letterToResId falls back to entry 0 for any other character.
     */
    private val letterStringIds = listOf(R.string.connection_details_walk_passage_0,
        R.string.connection_details_walk_passage_1,
        R.string.connection_details_walk_passage_2,
        R.string.connection_details_walk_passage_3,
        R.string.connection_details_walk_passage_4,
        R.string.connection_details_walk_passage_5,
        R.string.connection_details_walk_passage_6,
        R.string.connection_details_walk_passage_7,
        R.string.connection_details_walk_passage_8,
        R.string.connection_details_walk_passage_9,
        R.string.connection_details_walk_passage_10,
        R.string.connection_details_walk_passage_11,
        R.string.connection_details_walk_passage_12,
        R.string.connection_details_walk_passage_13,
        R.string.connection_details_walk_passage_14,
        R.string.connection_details_walk_passage_15,)
}
