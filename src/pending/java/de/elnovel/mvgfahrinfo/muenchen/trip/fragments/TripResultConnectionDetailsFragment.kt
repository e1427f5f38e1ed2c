/*
 * Shows the detailed itinerary of one trip connection. The header holds the total duration, the
 * tariff rings or zones and an optional ticket button, and below it buildConnectionDetails lays
 * out a vertical list that alternates stop rows and leg rows. onCreate loads the connection from
 * the application's parcelable cache, and onResume starts a background task that fetches vehicle
 * availability for the connection's locations. A data-set observer registered in onCreateView
 * rebuilds the whole list whenever the availability holder reports a change. During each build,
 * selected views are stored in the tourGuide fields, and setupTourGuide turns whichever of them
 * are set into tooltips for an attached TourGuideSequenceHandler.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.fragments

import android.app.Activity
import android.content.Context
import android.database.DataSetObserver
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AndroidVersion
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.UriOpener
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.exits.controller.ExitController
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.Badebus
import de.elnovel.mvgfahrinfo.muenchen.common.modules.lines.util.LineTariffInformation
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.util.TicketUtils
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.ConnectionPart
import de.elnovel.mvgfahrinfo.muenchen.trip.model.LiveDataHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.model.VehicleAvailabilityHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.tasks.VehiclesAvailabilityTask
import de.elnovel.mvgfahrinfo.muenchen.trip.util.ConnectionPartNotifications
import de.elnovel.mvgfahrinfo.muenchen.trip.util.RingsTariffAreaDetector
import de.elnovel.mvgfahrinfo.muenchen.trip.views.BracketView
import de.elnovel.mvgfahrinfo.muenchen.trip.views.IncidentHintView
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationBracketDrawable
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView
import de.elnovel.mvgfahrplan.webservices.client.VehiclesClient

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet

import org.apache.commons.lang3.StringUtils

import tourguide.tourguide.Overlay

class TripResultConnectionDetailsFragment : Fragment() {
    /**
     * Scroll container that holds exactly one child, the list built by buildConnectionDetails. It
     * is assigned only when a connection exists, and the availability observer swaps its child on
     * every change.
     */
    private lateinit var connectionDetailsView: ScrollView
    /**
     * Null when there are no arguments or the cache holds no entry for the id. In that case
     * onCreateView returns the bare layout and onResume starts no availability request.
     */
    private var connection: Connection? = null
    /**
     * Set only when the arguments carry a live data list. Accessing it without that list would
     * throw because it is lateinit.
     */
    private lateinit var liveDataHolder: LiveDataHolder
    private lateinit var duration: TextView
    /**
     * The most recent availability request. onResume and onPause cancel it while it is unfinished,
     * so at most one request started here is running at a time.
     */
    private var vehiclesAvailabilityTask: VehiclesAvailabilityTask? = null
    /**
     * Created in onCreate, before onCreateView and displayNoticesIfNeeded dereference it with !!.
     */
    private var vehicleAvailabilityHolder: VehicleAvailabilityHolder? = null
    /**
     * The tourGuide fields hold views captured during the last list build. Each field keeps the
     * last matching view assigned in that build, and setupTourGuide only attaches a tooltip where
     * the field is non-null.
     */
    private var tourGuideStationDetailsView: View? = null
    private var tourGuideFootwayView: View? = null
    private var tourGuideIncidentView: View? = null
    private var tourGuideConnectionMapButton: View? = null
    private var tourGuideDelayView: View? = null
    private var tourGuideBikesView: View? = null
    private var tourGuideTransportViewArrow: View? = null
    /**
     * Client for vehicle availability, created once per fragment instance. onCreate sets its user
     * agent before onResume hands it to a task.
     */
    private val vehiclesClient = BackendRestClientFactory.create(VehiclesClient::class.java, Config.getInstance())
    private var language: LanguageOptions.SupportedLanguages? = null
    private lateinit var buyTicketButton: Button
    private var tourGuideSequenceHandler: TourGuideSequenceHandler? = null
    private lateinit var lineTariffInformation: LineTariffInformation
    /**
     * These three values are read from resources once in onCreate and reused for every leg and for
     * the cart icon.
     */
    private var footwayBracketColor: Int = 0
    private var sevColor: Int = 0
    private var cartIconSize: Int = 0

    /**
     * Resolves everything the views need before onCreateView runs: the availability holder, cached
     * colours, the connection, live data, the language and tariff information.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        vehicleAvailabilityHolder = VehicleAvailabilityHolder(activity!!)
        val res = resources
        footwayBracketColor = res.getColor(R.color.trip_result_details_footway_bracket)
        sevColor = res.getColor(R.color.sev_purple)
        cartIconSize = res.getDimensionPixelSize(R.dimen.trip_result_connection_details_cart_icon_size)

        if (arguments != null) {
            val connectionId = arguments!!.getInt(Navigator.BundleKey.Trip.SELECTED_CONNECTION_ID)
            // The connection is not parcelled in the arguments. Only its id travels there, and the
            // object is fetched from the App cache under the selected-connection key with the id
            // appended.
            connection = (activity!!.application as App).pullFromParcelableCache(Navigator.BundleKey.Trip.SELECTED_CONNECTION + connectionId) as Connection?
        }
        if (arguments != null && arguments!!.getParcelableArrayList<Parcelable>(Navigator.BundleKey.Trip.LIVE_DATA) != null) {
            liveDataHolder = LiveDataHolder(arguments!!.getParcelableArrayList<Parcelable>(Navigator.BundleKey.Trip.LIVE_DATA)!!)
        }

        vehiclesClient.setUserAgent("MVG Fahrinfo Android 6.1")

        // The stored language is passed to getTariffInfoForLine for every leg, so
        // buildConnectionDetails relies on this being non-null.
        language = PreferencesRepository.getLanguageOptions(this.activity!!).returnCurrentLanguage()

        lineTariffInformation = LineTariffInformation(context!!)

        EventTracker.trackScreen("trip_results_details")
    }

    /**
     * Requests availability only for locations the holder does not know yet. Revisiting the screen
     * with every location cached starts no task. The options menu is invalidated in every case.
     */
    override fun onResume() {
        super.onResume()
        if (connection != null && vehicleAvailabilityHolder != null) {
            val connectionLocations = connection!!.allInvolvedLocations

            if (!connectionLocations.isEmpty()) {
                // A HashSet, so a location shared by two legs (for example one leg's arrival and
                // the next leg's departure) is requested only once.
                val locationsToRequest = HashSet<Location>()

                for (location in connectionLocations) {
                    if (!vehicleAvailabilityHolder!!.availabilityExistFor(location)) {
                        locationsToRequest.add(location)
                    }
                }
                if (!locationsToRequest.isEmpty()) {
                    // An unfinished earlier task is cancelled before a new one is started, so
                    // results from two overlapping requests cannot both arrive.
                    if (vehiclesAvailabilityTask != null && vehiclesAvailabilityTask!!.status != null && vehiclesAvailabilityTask!!.status != AsyncTask.Status.FINISHED) {
                        vehiclesAvailabilityTask!!.cancel(true)
                    }
                    vehiclesAvailabilityTask = VehiclesAvailabilityTask(vehiclesClient, vehicleAvailabilityHolder!!)
                    vehiclesAvailabilityTask!!.execute(*locationsToRequest.toTypedArray())
                }
            }
        }
        activity!!.invalidateOptionsMenu()
    }

    override fun onPause() {
        super.onPause()
        // Stops a running availability request when the fragment leaves the foreground. onResume
        // issues a fresh one for whatever is still missing.
        if (vehiclesAvailabilityTask != null && vehiclesAvailabilityTask!!.status != null && vehiclesAvailabilityTask!!.status != AsyncTask.Status.FINISHED) {
            vehiclesAvailabilityTask!!.cancel(true)
        }
    }

    /**
     * Builds the header (ticket button, duration, tariff text, rings-sufficient hint), wires the
     * map button, then adds the first list build to the scroll view. The order matters:
     * connectionDetailsView must be assigned before the observer can rebuild into it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.trip_result_details_fragment, container, false)

        // Without a connection, none of the lateinit views below are set, and the layout is
        // returned as inflated.
        connection ?: return rootView

        connectionDetailsView = rootView.findViewById(R.id.connection_details) as ScrollView
        // Both callbacks throw the current list away and rebuild it completely. This way
        // availability notices on the stop rows reflect the holder's latest data.
        vehicleAvailabilityHolder!!.registerDataChangedObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                connectionDetailsView.removeAllViews()
                connectionDetailsView.addView(buildConnectionDetails())
            }

            override fun onInvalidated() {
                super.onInvalidated()
                connectionDetailsView.removeAllViews()
                connectionDetailsView.addView(buildConnectionDetails())
            }
        })

        // Decided before efaTicketIDs is defaulted further down, so a null list counts as having
        // no tickets and the ticket button stays hidden.
        val hasEfaTickets = connection!!.efaTicketIDs != null && connection!!.efaTicketIDs!!.isNotEmpty()
        if (hasEfaTickets) {
            // init buy ticket button
            buyTicketButton = rootView.findViewById(R.id.ticket_button) as Button
            buyTicketButton.visibility = View.VISIBLE

            val cartIconTextView = IconFontTextView(activity!!)
            cartIconTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, cartIconSize.toFloat())
            cartIconTextView.gravity = Gravity.CENTER_VERTICAL
            cartIconTextView.text = Glyphicons.WARENKORB
            cartIconTextView.setTextColor(Color.WHITE)

            // The glyph is rendered into a square bitmap of cartIconSize pixels, so the button can
            // show it as an ordinary compound drawable. layout must run first, otherwise the view
            // has zero size and draw paints nothing.
            val bitmap = Bitmap.createBitmap(cartIconSize, cartIconSize, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            cartIconTextView.layout(0, 0, bitmap.width, bitmap.height)
            cartIconTextView.draw(canvas)

            buyTicketButton.setCompoundDrawablesWithIntrinsicBounds(BitmapDrawable(resources, bitmap), null, null, null)
            // The leading space separates the text from the cart drawable placed to its left.
            buyTicketButton.text = " " + this.getString(R.string.fragment_trip_result_details__ticket_btn)

            buyTicketButton.setOnClickListener { v -> Navigator.showTicketlist(connection!!, activity!!) }
        }

        duration = rootView.findViewById(R.id.duration) as TextView

        val sb = StringBuilder()
        val hours: Int
        val minutes: Int
        val durationInMinutes = connection!!.durationInMinutesWithRealtimeData

        // Durations of an hour or more are shown as h:mm, for example 135 minutes gives hours 2
        // and minutes 15, which format as "2:15". Anything shorter, for example 45, goes into the
        // minutes string unchanged.
        if (durationInMinutes >= 60) {
            hours = durationInMinutes / 60
            minutes = durationInMinutes % 60
            val formattedDuration = String.format("%d:%02d", hours, minutes)
            sb.append(getString(R.string.fragment_trip_result_details__duration_hours, formattedDuration))
        } else {
            sb.append(getString(R.string.fragment_trip_result_details__duration_minutes, durationInMinutes))
        }

        val isarCardOptions = PreferencesRepository.getIsarCardOptions(context!!)
        // The reform counts as active when the stored switch date lies before this connection's
        // departure. This single flag chooses between rings and zones in the text below and in the
        // sufficiency check.
        val tariffReformActive = PreferencesRepository.getTariffReformTariffSwitchDate(activity!!).before(connection!!.departure)
        val hasIsarCard = TicketUtils.hasIsarCard(isarCardOptions, tariffReformActive)

        // Replaces a null list with an empty one on the shared connection object, so findTickets
        // always receives a non-null list.
        if (connection!!.efaTicketIDs == null) {
            connection!!.efaTicketIDs = emptyList()
        }
        val oldIsarticketsList = TicketUtils.findTickets(connection!!.efaTicketIDs!!,
                RepositoryProvider.getTicketRepository().get())
        val hasAnschlussTicket = TicketUtils.hasAnschlussticket(oldIsarticketsList)

        tourGuideConnectionMapButton = rootView.findViewById(R.id.connection_map_button)
        // Opens the connection map. The boolean argument is true exactly when at least one part's
        // product string maps to the bike transport type; the loop stops at the first such part.
        tourGuideConnectionMapButton!!.setOnClickListener { view ->
            var part: ConnectionPart? = null
            if (connection != null && connection!!.connectionPartList != null) {
                for (cp in connection!!.connectionPartList!!) {
                    if (TransportType.byProductString(cp.product) == TransportType.RAD) {
                        part = cp
                        break
                    }
                }
            }
            Navigator.showConnectionMap(connection!!, activity as Activity, part != null)
        }

        if (hasEfaTickets) {
            // The tariff line is only added when the connection has tickets and both rings are
            // known. It starts on a new line below the duration.
            if (connection!!.ringFrom != null && connection!!.ringTo != null) {
                sb.append("\n")

                val connectionRingsTAResult = RingsTariffAreaDetector.identifyTariffArea(connection!!.ringFrom!!, connection!!.ringTo!!)

                // tariff area info
                if (connectionRingsTAResult != RingsTariffAreaDetector.TariffArea.none && !tariffReformActive) {
                    sb.append(getString(RingsTariffAreaDetector.getTariffAreaNameResourceId(connectionRingsTAResult)))
                    sb.append(" / ")
                }

                // after the tariff reform, display the zones
                if (tariffReformActive) {
                    // The same start and end value uses the singular string. For example, rings 1
                    // and 1 give the single-ring text, while 1 and 4 give the range text.
                    if (connection!!.ringFrom == connection!!.ringTo) {
                        sb.append(getString(R.string.trip_result_connection_details_zone, IsarCard.getZoneString(connection!!.ringFrom)))
                    } else {
                        sb.append(getString(R.string.trip_result_connection_details_zones,
                                IsarCard.getZoneString(connection!!.ringFrom),
                                IsarCard.getZoneString(connection!!.ringTo)))
                    }
                } else { // display the rings
                    if (connection!!.ringFrom == connection!!.ringTo) {
                        sb.append(getString(R.string.trip_result_connection_details_ring, connection!!.ringFrom))
                    } else {
                        sb.append(getString(R.string.trip_result_connection_details_rings, connection!!.ringFrom, connection!!.ringTo))
                    }
                }

                // Only show ring-sufficient hint if user has any ring-ticket or zone-ticket
                if (hasIsarCard) {
                    val hint: IncidentHintView
                    val areRingsSufficient = TicketUtils.ringsOrZonesAreSufficient(hasAnschlussTicket,
                            connection!!,
                            isarCardOptions,
                            tariffReformActive)

                    // A sufficient card shows the OK glyph in white on the live-time colour,
                    // scaled down with offsets. An insufficient one shows the hint glyph in black
                    // on the notice colour at full scale.
                    hint = rootView.findViewById(R.id.rings_sufficient_icon) as IncidentHintView
                    hint.visibility = View.VISIBLE
                    hint.setIconColor(
                            if (areRingsSufficient)
                                resources.getColor(R.color.departure_result_result_item_live_time)
                            else
                                resources.getColor(R.color.zoom_notice))
                    hint.setText(if (areRingsSufficient) Glyphicons.MVG_OK_IOS else Glyphicons.ZOOM_HINWEIS)
                    hint.setTextColor(
                            if (areRingsSufficient)
                                Color.WHITE
                            else
                                Color.BLACK)
                    hint.setTextScale(
                            if (areRingsSufficient) 0.5f else 1.0f,
                            if (areRingsSufficient) 10 else 0,
                            if (areRingsSufficient) 7 else 0)
                }
            }
        }

        duration.text = sb.toString()

        // build the departure/arrival stops

        val contentContainer = buildConnectionDetails()
        connectionDetailsView.addView(contentContainer)

        return rootView
    }

    // partNum is 1-based; returns null when out of range
    private fun getConnectionPart(parts: List<ConnectionPart>?, partNum: Int): ConnectionPart? {
        // Converts the 1-based part number to a list index. With three parts, partNum 0 gives
        // index -1 and null, partNum 3 gives index 2, and partNum 4 gives null. The list itself
        // must be non-null.
        val index = partNum - 1
        if (index >= 0 && index < parts!!.size) {
            return parts[index]
        }
        return null
    }

    /**
     * Creates a new vertical list on each call. The first part opens with a departure stop row.
     * Every part then adds a leg row and an arrival stop row, and each arrival row also serves as
     * the next part's departure row. A spacer ends the list, and tooltips are rebuilt afterwards.
     */
    protected fun buildConnectionDetails(): ViewGroup {
        var connectionPartView: View?
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val contentContainer = LinearLayout(activity)

        contentContainer.orientation = LinearLayout.VERTICAL

        val partList = connection!!.connectionPartList!!

        // 1-based number of the part being processed. currentPartIndex below is its 0-based index,
        // used for map routing.
        var connectionLegNum = 1

        val partsCount = partList.size

        // Colour of the previous part's bracket. It joins consecutive legs on the shared stop row,
        // and it is 0 before the first part.
        var previousBracketColor = 0

        for (connectionPart in partList) {
            val product: TransportType?
            val label: String?
            val bracketColor: Int
            var vialogTextView: VialogTextView
            val transportInfoBoxArrowView: View
            val currentPartIndex = connectionLegNum - 1
            // currentPartIndex is used here as a 1-based number, so this returns the part before
            // the current one. For example, on leg 2 it is passed 1 and yields list element 0. On
            // leg 1 it is passed 0 and yields null.
            val previousConnectionPart = getConnectionPart(partList, currentPartIndex)
            getConnectionPart(partList, connectionLegNum + 1)
            connectionPartView = null

            product = TransportType.byProductString(connectionPart.product)
            label = connectionPart.label
            // Footways always get the footway colour and replacement services get the SEV colour.
            // Every other part takes the colour resolved from its product and label, which
            // requires a non-null label.
            bracketColor = if (connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY)
                footwayBracketColor
            else if (connectionPart.isSev)
                sevColor
            else
                TransportationView.resolveTransportationBackgroundColor(product, label!!, connectionPart.isSev, activity!!)

            // Only the first part creates a departure stop row. Later parts reuse the arrival row
            // added by the previous iteration, fetched below as the container's last child.
            if (connectionLegNum == 1) {
                connectionPartView = inflater.inflate(R.layout.trip_result_details_stop, null)

                // A station opens the station details. Any other origin, such as an address or the
                // current position, opens footway routing for this part.
                val onStopClickListener = if (connectionPart.from!!.locationType == Location.LocationType.STATION)
                    View.OnClickListener { view -> Navigator.showTripStationDetails(connectionPart.from!!, connection, activity as Activity) }
                else
                    View.OnClickListener { view -> Navigator.showConnectionMap_FootwayRouting(connection!!, currentPartIndex, false, activity as Activity) }

                connectionPartView!!.setOnClickListener(onStopClickListener)

                (connectionPartView.findViewById(R.id.stop) as TextView).text =
                    if (connectionPart.from!!.locationType == Location.LocationType.CURRENT_POSITION)
                    getString(R.string.current_position)
                    else connectionPart.from!!.shortenName()
                tourGuideStationDetailsView = connectionPartView.findViewById(R.id.stop)
                val bracketView = connectionPartView.findViewById(R.id.bracket_line_stop) as LinearLayout
                val bracketStart = (bracketView.findViewById(R.id.bracket_start) as BracketView)
                bracketStart.setBracketColor(bracketColor)

                displayNoticesIfNeeded(connectionPart.isZoomNoticeDeparture, connectionPart.from, connectionPartView)
                contentContainer.addView(connectionPartView)
            }

            if (connectionPartView == null) {
                connectionPartView = contentContainer.getChildAt(contentContainer.childCount - 1)
            }

            vialogTextView = VialogTextView(activity!!)

            val depDelay = connectionPart.calculateDepartureDelayInMinutes()
            val arrDelay = connectionPart.calculateArrivalDelayInMinutes()

            // Without a prediction the neutral time colour is used. With a prediction, zero delay
            // selects the on-time colour, and any other value, including a negative one, selects
            // the delay colour.
            val departureTextColor = if (connectionPart.predictedDeparture == null)
                ContextCompat.getColor(context!!, R.color.trip_result_departure_time)
            else
                if (depDelay == 0L)
                ContextCompat.getColor(context!!, R.color.trip_result_no_delay)
                else
                ContextCompat.getColor(context!!, R.color.trip_result_delay)

            val arrivalTextColor = if (connectionPart.predictedArrival == null)
                ContextCompat.getColor(context!!, R.color.trip_result_departure_time)
            else
                if (arrDelay == 0L)
                ContextCompat.getColor(context!!, R.color.trip_result_no_delay)
                else
                ContextCompat.getColor(context!!, R.color.trip_result_delay)

            // Shows the predicted departure when one exists, otherwise the scheduled one.
            vialogTextView.text = TIME_FORMAT.format(if (connectionPart.predictedDeparture != null) connectionPart.predictedDeparture else connectionPart.departure)
            vialogTextView.setTextColor(departureTextColor)
            vialogTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)

            // The first stop row holds only a departure time, so it is centred. On shared rows the
            // departure sits at the top, under the previous leg's arrival time, which is aligned
            // to the bottom.
            if (connectionLegNum == 1)
                vialogTextView.gravity = Gravity.CENTER_VERTICAL
            else
                vialogTextView.gravity = Gravity.TOP

            (connectionPartView!!.findViewById(R.id.departure_arrival_times) as LinearLayout).addView(vialogTextView)

            // On a shared stop row, the upper bracket half continues the previous leg's colour and
            // the lower half starts the current leg's colour.
            if (connectionLegNum != 1) {
                val curBracket = (connectionPartView.findViewById(R.id.bracket_line_stop) as LinearLayout)
                (curBracket.findViewById(R.id.bracket_end) as BracketView).setBracketColor(previousBracketColor)
                (curBracket.findViewById(R.id.bracket_start) as BracketView).setBracketColor(bracketColor)
            }

            var isBadebus: Boolean = false
            // A bus with the exact label "96" is treated as the Badebus. That switches its
            // displayed line name and turns on the status section further down.
            if (product == TransportType.BUS && label != null && label == "96") {
                isBadebus = true
            }

            connectionPartView = inflater.inflate(R.layout.trip_result_details_transport, null)
            val transportationView = connectionPartView.findViewById(R.id.transportation) as TransportationView
            transportInfoBoxArrowView = connectionPartView.findViewById(R.id.arrow)

            // View.setBackground exists only from API level 16, so older devices use the
            // deprecated setBackgroundDrawable with the same drawable.
            if (AndroidVersion.isEarlierThan(16)) {
                (connectionPartView.findViewById(R.id.bracket_transportation_container) as View).setBackgroundDrawable(TransportationBracketDrawable(bracketColor, activity!!))
            } else {
                (connectionPartView.findViewById(R.id.bracket_transportation_container) as View).setBackground(TransportationBracketDrawable(bracketColor, activity!!))
            }

            if (connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.TRANSPORTATION) {

                var departureDelayInMinutes = connectionPart.calculateDepartureDelayInMinutes()
                // Only a positive delay is written into the leg row, and the last such row becomes
                // the delay tooltip target.
                if (departureDelayInMinutes > 0) {
                    tourGuideDelayView = connectionPartView.findViewById(R.id.delay) as TextView
                    (tourGuideDelayView as TextView).text = getString(R.string.fragment_trip_result_details__conn_part_delay, departureDelayInMinutes)
                }
                // A transportation part without a product hides the arrow and the direction. A
                // "TAXI" label, in any letter case, still shows it as a taxi. Any other non-blank
                // label is displayed unclassified, and a blank label leaves the view as inflated.
                if (StringUtils.isBlank(connectionPart.product)) {
                    transportInfoBoxArrowView.visibility = View.GONE
                    (connectionPartView.findViewById(R.id.direction) as TextView).visibility = View.GONE
                    val excludeWalkOverlayText = label!!

                    // a part without product labelled as taxi is shown as taxi
                    if (excludeWalkOverlayText.equals(TAXI_LABEL_FROM_EFA, ignoreCase = true)) {
                        transportationView.setTransportType(TransportType.TAXI.name, false)
                        transportationView.setServingLineName(TAXI_LABEL_FROM_EFA)
                    } else if (StringUtils.isNotBlank(connectionPart.label)) {
                        transportationView.setUnclassified(connectionPart.label)
                    }
                } else {
                    transportationView.setTransportType(product!!.name, false)
                    transportationView.setSev(connectionPart.isSev, false)
                    // The displayed line name is chosen in this order: a train's train type when
                    // present, the localized Badebus name, "TAXI" for a taxi without a label, and
                    // otherwise the label.
                    var servingLineName: String? = if (TransportType.ZUG == product && StringUtils.isNotBlank(connectionPart.trainType)) {
                        connectionPart.trainType
                    } else if (isBadebus) {
                        getString(R.string.fragment_trip_result_details_badebus_line_name)
                    } else if (product == TransportType.TAXI && StringUtils.isEmpty(label)) {
                        TAXI_LABEL_FROM_EFA
                    } else {
                        label
                    }
                    transportationView.setServingLineName(servingLineName)

                    val directionTextView = connectionPartView.findViewById(R.id.direction) as TextView
                    directionTextView.text = connectionPart.destination

                    if (!TransportationView.isVisualizationIconBased(product)) {
                        // Text-based line badges whose name is longer than four characters, for
                        // example five, are allowed to widen. The direction text then moves below
                        // the badge with a 5dp top margin instead of sitting beside it; four
                        // characters or fewer keep the default layout.
                        if (servingLineName!!.length > 4) {

                            transportationView.allowWidthExpansion()

                            val params = transportationView.layoutParams
                            // removeRule exists only from API level 17. On older versions, addRule
                            // with 0 clears the rule instead.
                            if (AndroidVersion.isEarlierThan(17) && params is RelativeLayout.LayoutParams) {
                                (params as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_VERTICAL, 0)
                            } else if (params is RelativeLayout.LayoutParams) {
                                (params as RelativeLayout.LayoutParams).removeRule(RelativeLayout.CENTER_VERTICAL)
                            }

                            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                            if (AndroidVersion.isEarlierThan(17)) {
                                layoutParams.addRule(RelativeLayout.RIGHT_OF, 0)
                                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0)
                            } else {
                                layoutParams.removeRule(RelativeLayout.RIGHT_OF)
                                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL)
                            }
                            layoutParams.addRule(RelativeLayout.BELOW, transportationView.id)
                            layoutParams.setMargins(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, resources.displayMetrics).toInt(), 0, 0)
                            directionTextView.layoutParams = layoutParams

                        }
                    }
                    // When the train type already serves as the line name, the label is kept
                    // visible as additional information. Bike parts show their label the same way.
                    if (TransportType.ZUG == product && StringUtils.isNotBlank(connectionPart.trainType)) {
                        transportationView.setAdditionalInfo(connectionPart.label!!)
                    }
                    if (TransportType.RAD == product) {
                        transportationView.setAdditionalInfo(connectionPart.label!!)
                    }

                    // Parts without intermediate stops hide the expand arrow and get no toggle
                    // listener.
                    if (connectionPart.stops == null || connectionPart.stops!!.isEmpty()) {
                        transportInfoBoxArrowView.visibility = View.GONE
                    } else {
                        transportInfoBoxArrowView.visibility = View.VISIBLE
                        tourGuideTransportViewArrow = transportInfoBoxArrowView
                        val transportInfoBoxContentContainer = connectionPartView.findViewById(R.id.stopovers) as ViewGroup

                        // A single bracket drawable instance is shared by all stopover rows of
                        // this leg.
                        val transportationBracketDrawable = TransportationBracketDrawable(bracketColor, activity!!)

                        for (stopover in connectionPart.stops!!) {
                            val stopoverView = View.inflate(activity, R.layout.trip_result_details_stopover, null)

                            val timeView = stopoverView.findViewById(R.id.arrival_time) as TextView
                            val realDate = Date()
                            // A null stopover time leaves the current time in realDate. A positive
                            // delay in minutes is added in milliseconds, for example 10:00 with
                            // delay 3 becomes 10:03. Only delayed stopovers take the leg's
                            // departure colour.
                            stopover.time?.let { realDate.time = it.time }

                            if ((stopover.delay ?: 0) > 0) {
                                realDate.time = (stopover.time?.time ?: 0L) + stopover.delay!! * 60 * 1000L
                                timeView.setTextColor(departureTextColor)
                            }

                            timeView.text = TIME_FORMAT.format(realDate)
                            timeView.setTextSize(STOPOVER_TEXT_SIZE.toFloat())
                            if (AndroidVersion.isEarlierThan(16)) {
                                (stopoverView.findViewById(R.id.bracket_line) as View).setBackgroundDrawable(transportationBracketDrawable)
                            } else {
                                (stopoverView.findViewById(R.id.bracket_line) as View).setBackground(transportationBracketDrawable)
                            }

                            val s = stopover.location
                            val stopView = stopoverView.findViewById(R.id.stop) as TextView

                            stopView.text = s!!.shortenName()
                            stopView.setTextSize(STOPOVER_TEXT_SIZE.toFloat())

                            transportInfoBoxContentContainer.addView(stopoverView)

                            val servingLinesViewGroup = stopoverView.findViewById(R.id.transport_types) as ViewGroup
                            val servingLinesProducts = s.servingLineString
                            val servingLinesCount = s.servingLinesCount

                            // Adds one glyph per serving line, taken from the matching character
                            // of the location's product string.
                            for (i in 0 until servingLinesCount) {
                                val stopoverTransportTypeView = IconFontTextView(activity!!)
                                stopoverTransportTypeView.setTextSize(STOPOVER_TEXT_SIZE.toFloat())
                                stopoverTransportTypeView.setPadding(0, 0, 0, 5)
                                TransportType.fillTextViewWithGlyphAndColorByChar(stopoverTransportTypeView, servingLinesProducts[i])
                                servingLinesViewGroup.addView(stopoverTransportTypeView)
                            }
                        }

                        // toggles the stopover list
                        connectionPartView.setOnClickListener(object : View.OnClickListener {
                            // Expands or collapses the stopover list and turns the arrow by 180
                            // degrees to match. It does nothing when the arrow is hidden.
                            override fun onClick(v: View) {
                                if (transportInfoBoxArrowView.visibility == View.VISIBLE) {
                                    val stopovers = v.findViewById<View>(R.id.stopovers)
                                    if (stopovers.visibility == View.GONE) {
                                        transportInfoBoxArrowView.rotation = 180f
                                        stopovers.visibility = View.VISIBLE
                                    } else {
                                        transportInfoBoxArrowView.rotation = 0f
                                        stopovers.visibility = View.GONE
                                    }
                                }
                            }
                        })
                    }
                }

                // For bike parts this replaces any toggle listener set above, so a tap opens the
                // connection map with the bike flag instead.
                if (product == TransportType.RAD) {
                    val onTransportClickListener = object : View.OnClickListener {
                        override fun onClick(view: View) {
                            Navigator.showConnectionMap(connection!!, activity as Activity, true)
                        }
                    }
                    connectionPartView!!.setOnClickListener(onTransportClickListener)
                }
            } else if (connectionPart.connectionPartType == ConnectionPart.ConnectionPartType.FOOTWAY) {
                transportInfoBoxArrowView.visibility = View.GONE
                transportationView.setFootway(true)
                val partIndex = connectionLegNum - 1

                // An exit letter is shown only for a walk that directly follows a transportation
                // part with product "u" or "s". Only the first character of the exit string is
                // mapped to a symbol resource.
                if (previousConnectionPart != null
                        && previousConnectionPart.connectionPartType == ConnectionPart.ConnectionPartType.TRANSPORTATION
                        && (previousConnectionPart.product == "u" || previousConnectionPart.product == "s")) {
                    val exitToBeUsedAtDeparture = connectionPart.exitToBeUsed()
                    if (exitToBeUsedAtDeparture != null) {
                        val exitTextView = connectionPartView.findViewById(R.id.exit) as TextView
                        val letterTextView = connectionPartView.findViewById(R.id.exitLetter) as TextView
                        val exitLetter = exitToBeUsedAtDeparture.first()
                        exitTextView.visibility = View.VISIBLE
                        letterTextView.visibility = View.VISIBLE
                        letterTextView.text = getString(ExitController().getExitLetterSymbol(exitLetter))
                    }
                }
                // The walking time in minutes goes into the direction field, which a footway row
                // uses instead of a destination.
                val timeInMinutes = connectionPart.calculateConnectionDurationInMinutes()

                (connectionPartView.findViewById(R.id.direction) as TextView).text = getString(R.string.fragment_trip_result_details__footway_in_minutes, timeInMinutes)
                tourGuideFootwayView = connectionPartView
                val onWalkClickListener = View.OnClickListener { view -> Navigator.showConnectionMap_FootwayRouting(connection!!, partIndex, false, activity as Activity) }
                connectionPartView!!.setOnClickListener(onWalkClickListener)
            }

            // The leg row is added before the arrival row. It is also kept as
            // transportDetailsView, because the tariff, Badebus, through-running and notification
            // sections below all fill views inside it.
            contentContainer.addView(connectionPartView)

            val transportDetailsView = connectionPartView!!

            connectionPartView = inflater.inflate(R.layout.trip_result_details_stop, null)

            // A station arrival opens the station details. A non-station target whose name starts
            // with the checked prefix opens its coordinates through openMvgMore. Anything else
            // opens footway routing with the arrival flag set.
            val onStopClickListener = if (connectionPart.to!!.locationType == Location.LocationType.STATION)
                View.OnClickListener { view -> Navigator.showTripStationDetails(connectionPart.to!!, connection, activity as Activity) }
            else
                View.OnClickListener { view ->
                    val mvgBikeUrl = connectionPart.to?.name?.startsWith("MVG Rad") == true
                    if (mvgBikeUrl) {
                        Navigator.openMvgMore(connectionPart.to!!.latitude, connectionPart.to!!.longitude, activity!!)
                    } else {
                        Navigator.showConnectionMap_FootwayRouting(connection!!, currentPartIndex, true, activity as Activity)
                    }
                }

            connectionPartView!!.setOnClickListener(onStopClickListener)

            val stopView = connectionPartView.findViewById(R.id.stop) as TextView

            stopView.text = if (connectionPart.to!!.locationType == Location.LocationType.CURRENT_POSITION)
                getString(R.string.current_position)
            else connectionPart.to!!.shortenName()

            displayNoticesIfNeeded(connectionPart.isZoomNoticeArrival, connectionPart.to, connectionPartView)

            vialogTextView = VialogTextView(activity!!)
            // The arrival time always comes from realtimeArrival and is bottom-aligned. The next
            // part's departure time is added above it on this same row.
            vialogTextView.text = TIME_FORMAT.format(connectionPart.realtimeArrival)
            vialogTextView.setTextColor(arrivalTextColor)
            vialogTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            vialogTextView.gravity = Gravity.BOTTOM

            (connectionPartView.findViewById(R.id.departure_arrival_times) as LinearLayout).addView(vialogTextView)

            val curBracket = (connectionPartView.findViewById(R.id.bracket_line_stop) as LinearLayout)
            (curBracket.findViewById(R.id.bracket_end) as BracketView).let {
                // Only the last part closes its own bracket on the arrival row. For other parts
                // the next iteration recolours this half with this part's colour anyway.
                if (connectionLegNum == partsCount) {
                    it.setBracketColor(bracketColor)
                } else {
                    it.setBracketColor(previousBracketColor)
                }
            }

            contentContainer.addView(connectionPartView)

            // Tariff information for the line reuses the Badebus message layout. A non-empty link
            // wraps the text in an anchor, and LinkMovementMethod makes that anchor clickable.
            if (product != null && label != null) {
                val tariffInfo = lineTariffInformation.getTariffInfoForLine(product, label, language!!)

                if (tariffInfo != null) {
                    val badebusMessageLayout = transportDetailsView.findViewById(R.id.badebus_message_layout) as RelativeLayout
                    badebusMessageLayout.visibility = View.VISIBLE
                    val information = transportDetailsView.findViewById(R.id.badebus_message) as TextView
                    var infoText = tariffInfo.text
                    if (tariffInfo.link != null && tariffInfo.link!!.length != 0) {
                        infoText = "<a href='" + tariffInfo.link + "'>" + infoText + "</a>"
                    }

                    information.text = HtmlCompat.fromHtml(infoText, HtmlCompat.FROM_HTML_MODE_LEGACY)
                    information.movementMethod = LinkMovementMethod.getInstance()
                }
            }

            if (isBadebus) {
                val badebusTransportMessageLayout = transportDetailsView.findViewById(R.id.badebus_message_layout) as RelativeLayout
                badebusTransportMessageLayout.visibility = View.VISIBLE

                // The status comes from the first notification whose title equals the Badebus
                // title. Its description must equal an enum name exactly, otherwise the status
                // stays UNKNOWN.
                var status = Badebus.BadebusStatus.UNKNOWN
                var message: Message? = null
                if (ConnectionPartNotifications.hasValidNotifications(connectionPart)) {
                    for (msg in connectionPart.notifications!!) {
                        if (Badebus.MESSAGE_TITLE_BADEBUS == msg.title) {
                            message = msg
                            if (Badebus.BadebusStatus.AVAILABLE.name == message!!.description) {
                                status = Badebus.BadebusStatus.AVAILABLE
                            } else if (Badebus.BadebusStatus.NOT_AVAILABLE.name == message!!.description) {
                                status = Badebus.BadebusStatus.NOT_AVAILABLE
                            }
                            break
                        }
                    }
                }
                // Status details are shown only for a known status on a departure dated today. A
                // known status implies a matching message was found, so message is set when
                // validFrom is read below.
                if (status != Badebus.BadebusStatus.UNKNOWN && DateUtils.isToday(connectionPart.departure!!.getTime())) {
                    val badebusAvailableLayout = transportDetailsView.findViewById(R.id.badebus_available_message_layout) as RelativeLayout
                    badebusAvailableLayout.setOnClickListener(View.OnClickListener { v -> UriOpener.openUri(context!!, Uri.parse(Badebus.BADEBUS_WEBSITE_URL)) })
                    badebusAvailableLayout.visibility = View.VISIBLE

                    badebusAvailableLayout.setBackgroundColor(resources.getColor(if (status == Badebus.BadebusStatus.AVAILABLE) R.color.message_badebus_available_bg else R.color.message_badebus_not_available_bg))
                    // show the not-available duck
                    if (status == Badebus.BadebusStatus.NOT_AVAILABLE) {
                        (transportDetailsView.findViewById(R.id.transport_badebus_message_duck) as ImageView).setImageResource(R.drawable.badebus_duck_not_available)
                    }
                    val messageLeadText = transportDetailsView.findViewById(R.id.transport_badebus_message) as TextView
                    messageLeadText.text = if (status == Badebus.BadebusStatus.AVAILABLE)
                        getString(R.string.fragment_trip_result_details_badebus_available_message)
                    else
                        getString(R.string.fragment_trip_result_details_badebus_not_available_message)

                    messageLeadText.setTextColor(resources.getColor(if (status == Badebus.BadebusStatus.AVAILABLE) R.color.message_badebus_available_fg else R.color.message_badebus_not_available_fg))

                    val badeBusMessageDate = transportDetailsView.findViewById(R.id.badebus_message_date) as TextView

                    badeBusMessageDate.text = BADEBUS_DATE_FORMAT.format(message!!.validFrom)
                    badeBusMessageDate.setTextColor(resources.getColor(if (status == Badebus.BadebusStatus.AVAILABLE) R.color.message_badebus_available_fg else R.color.message_badebus_not_available_fg))

                    val badeBusMessageDateIcon = transportDetailsView.findViewById(R.id.badebus_message_date_icon) as TextView
                    badeBusMessageDateIcon.setTextColor(resources.getColor(if (status == Badebus.BadebusStatus.AVAILABLE) R.color.message_badebus_available_fg else R.color.message_badebus_not_available_fg))
                }
            }

            // For a part that continues without a change, this shows that part's destination and
            // its line badge at 70 percent size. A blank product leaves the badge as inflated.
            if (connectionPart.noChangeRequiredConnectionPart != null) {
                val noChangeRequiredConnectionPart = connectionPart.noChangeRequiredConnectionPart

                val notChangingRequiredMessageLayout = transportDetailsView.findViewById(R.id.no_changing_required_message_layout) as RelativeLayout
                notChangingRequiredMessageLayout.visibility = View.VISIBLE

                val noChangingRequiredDirectionTextView = transportDetailsView.findViewById(R.id.no_changing_required_direction) as TextView
                noChangingRequiredDirectionTextView.text = noChangeRequiredConnectionPart!!.destination

                val noChangingRequiredTransportationView = transportDetailsView.findViewById(R.id.no_changing_required_transportation) as TransportationView
                if (!StringUtils.isBlank(noChangeRequiredConnectionPart.product)) {
                    val transportType = TransportType.byProductString(noChangeRequiredConnectionPart.product)
                    noChangingRequiredTransportationView.setTransportType(transportType!!.name, false)
                    noChangingRequiredTransportationView.setSev(noChangeRequiredConnectionPart.isSev, false)
                    val servingLineName = if (TransportType.ZUG == transportType && StringUtils.isNotBlank(noChangeRequiredConnectionPart.trainType)) {
                        noChangeRequiredConnectionPart.trainType
                    } else {
                        noChangeRequiredConnectionPart.label
                    }
                    noChangingRequiredTransportationView.setServingLineName(servingLineName)
                    noChangingRequiredTransportationView.scale(.7f)
                }
            }

            // Shows only the first notification that has not expired and is not titled
            // "BADEBUS_STATUS"; the loop breaks after it. validTo must be non-null for every
            // notification the loop reaches.
            if (ConnectionPartNotifications.hasValidNotifications(connectionPart)) {
                for (notification in connectionPart.notifications!!) {
                    if (notification.validTo!!.time < Date().time) continue
                    if ("BADEBUS_STATUS" == notification.title) continue

                    val transportMessageLayout = transportDetailsView.findViewById(R.id.transport_message_layout) as RelativeLayout
                    val transportMessageTextView = transportDetailsView.findViewById(R.id.transport_message) as TextView
                    tourGuideIncidentView = transportMessageTextView
                    transportMessageLayout.visibility = View.VISIBLE

                    transportMessageTextView.text = notification.title
                    // A tap opens the message details for the notification's line, with that
                    // line's messages attached first. On Badebus legs and for lines the repository
                    // does not know, the tap does nothing.
                    transportMessageLayout.setOnClickListener {
                        if (isBadebus) return@setOnClickListener
                        val messageLine = RepositoryProvider.getLinesRepo().getLine(notification.lineLabeling)
                        messageLine?.let {
                            val messages = RepositoryProvider.getMessagesRepo().findMessages(messageLine.labeling).asList()
                            messageLine.messages = messages
                            Navigator.showMessageDetails(messageLine, activity as Activity)
                        }
                    }

                    val dateIconView = transportDetailsView.findViewById(R.id.message_date_valid_from_icon) as IconFontTextView
                    val dateText = transportDetailsView.findViewById(R.id.message_valid_from) as TextView
                    val app = activity!!.application as App
                    val df = app.formatter!!.dateFormat
                    val tf = app.formatter!!.timeFormat
                    val sb = StringBuilder()
                    // A start time on today's date shows only the time with a clock glyph. Any
                    // other date shows the date with a calendar glyph. A missing start time leaves
                    // the text empty.
                    if (notification.validFrom != null) {
                        if (DateUtils.isToday(notification.validFrom!!.time)) {
                            dateIconView.setText(activity!!.resources.getText(R.string.glyph_mvg_zeit))
                            sb.append(tf!!.format(notification.validFrom))
                        } else {
                            dateIconView.setText(activity!!.resources.getText(R.string.glyph_mvg_kalender))
                            sb.append(df!!.format(notification.validFrom))
                        }
                    }
                    dateText.text = sb
                    break
                }
            }

            previousBracketColor = bracketColor
            connectionLegNum++
        }
        // A 40dp square spacer at the end of the list, which keeps the last stop row clear of the
        // bottom edge.
        val footerStub = TextView(context)
        val footerStubHeightPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40f,
            context!!.resources.displayMetrics
        ).toInt()
        footerStub.width = footerStubHeightPx
        footerStub.height = footerStubHeightPx
        contentContainer.addView(footerStub)

        // The tooltips are rebuilt here because this build has just replaced the views stored in
        // the tourGuide fields.
        setupTourGuide()

        return contentContainer
    }

    /**
     * A zoom notice suppresses all availability notices. Otherwise bike and car notices appear
     * only when the feature is switched on and the holder reports availability; a null answer
     * counts as unavailable. When both apply, one combined notice is shown instead of two.
     */
    private fun displayNoticesIfNeeded(displayZoomNotice: Boolean, location: Location?, connectionPartView: View?) {
        if (displayZoomNotice) {
            val zoomNotice = connectionPartView!!.findViewById(R.id.zoom_notice) as View
            zoomNotice.visibility = View.VISIBLE
        } else {
            val bikeActive = PreferencesRepository.isBikeFeatureActive(activity as Activity)
                    && true == vehicleAvailabilityHolder!!.isBikeAvailable(location!!)
            val carActive = PreferencesRepository.isCarsharingFeatureActive(activity as Activity)
                    && true == vehicleAvailabilityHolder!!.isCarAvailable(location!!)

            if (bikeActive && carActive) {
                val bikeAndCarSharingNoticeHint = connectionPartView!!.findViewById(R.id.bike_and_carsharing_notice) as View
                bikeAndCarSharingNoticeHint.visibility = View.VISIBLE
                // Only the bike notices become the tooltip target. A row that shows only the
                // car-sharing notice is never highlighted.
                tourGuideBikesView = connectionPartView.findViewById(R.id.bike_and_carsharing_notice) as View
            } else if (bikeActive) {
                val bikeNotice = connectionPartView!!.findViewById(R.id.bike_notice) as View
                bikeNotice.visibility = View.VISIBLE
                tourGuideBikesView = connectionPartView.findViewById(R.id.bike_notice) as View
            } else if (carActive) {
                val carsharingNotice = connectionPartView!!.findViewById(R.id.carsharing_notice) as View
                carsharingNotice.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Passing null keeps the tooltips that are already registered. A non-null handler gets
     * tooltips for the views captured so far right away.
     */
    fun setTourGuideSequenceHandler(tourGuideSequenceHandler: TourGuideSequenceHandler?) {
        this.tourGuideSequenceHandler = tourGuideSequenceHandler
        if (this.tourGuideSequenceHandler != null) {
            setupTourGuide()
        }
    }

    /**
     * Clears the handler first and then adds tooltips in a fixed order: station, footway,
     * incident, delay, bikes, map button, stopover arrow. Missing views are skipped. A context is
     * required once a handler is set.
     */
    fun setupTourGuide() {
        if (tourGuideSequenceHandler != null) {
            tourGuideSequenceHandler!!.clear()
            if (tourGuideStationDetailsView != null) {
                tourGuideSequenceHandler!!.addToolTip(tourGuideStationDetailsView!!, context!!.getString(R.string.tourguide_hint22), Overlay.Style.ROUNDED_RECTANGLE)
            }
            if (tourGuideFootwayView != null) {
                tourGuideSequenceHandler!!.addToolTip(tourGuideFootwayView!!, context!!.getString(R.string.tourguide_hint23), Overlay.Style.ROUNDED_RECTANGLE)
            }
            if (tourGuideIncidentView != null) {
                tourGuideSequenceHandler!!.addToolTip(tourGuideIncidentView!!, context!!.getString(R.string.tourguide_hint21), Overlay.Style.ROUNDED_RECTANGLE)
            }
            if (tourGuideDelayView != null) {
                tourGuideSequenceHandler!!.addToolTip(tourGuideDelayView!!, context!!.getString(R.string.tourguide_hint20), Overlay.Style.ROUNDED_RECTANGLE)
            }
            if (tourGuideBikesView != null) {
                tourGuideSequenceHandler!!.addToolTip(tourGuideBikesView!!, context!!.getString(R.string.tourguide_hint24), Overlay.Style.CIRCLE)
            }
            if (tourGuideConnectionMapButton != null) {
                tourGuideSequenceHandler!!.addToolTip(tourGuideConnectionMapButton!!, context!!.getString(R.string.tourguide_hint25), Overlay.Style.CIRCLE)
            }
            if (tourGuideTransportViewArrow != null) {
                tourGuideSequenceHandler!!.addToolTip(tourGuideTransportViewArrow!!, context!!.getString(R.string.tourguide_hint15), Overlay.Style.CIRCLE)
            }
        }
    }

    companion object {
        private val TAG = TripResultConnectionDetailsFragment::class.java.name
        val TAXI_LABEL_FROM_EFA = "TAXI"
        /**
         * Times are formatted with a 24-hour pattern, and the Badebus date as day and month only.
         */
        private val TIME_FORMAT = SimpleDateFormat("HH:mm")
        private val BADEBUS_DATE_FORMAT = SimpleDateFormat("dd.MM")
        /**
         * Passed to TextView.setTextSize(float), which interprets the value in sp.
         */
        private val STOPOVER_TEXT_SIZE = 15
    }
}
