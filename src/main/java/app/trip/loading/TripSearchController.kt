/*
 * Runs a public-transport connection search for a RoutingSearchState and shows its outcome in the
 * calling activity. searchConnections first switches to the main thread to show a loading state,
 * then builds a RoutingRequest from the state, asks the routing client for connections and
 * converts them, and finally switches back to the main thread to hand a LoadTripResult to
 * handleResult. The search button's enabled, clickable and text state is set by showLoadingState
 * and restored by handleResult, so the two must run in that order. A failed search or conversion
 * is logged and becomes an empty result, which leads to the no-connection dialog instead of the
 * results screen.
 */
package app.trip.loading

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.api.RoutingClient
import app.dialog.AlertBuilder
import app.dialog.DialogButton
import timber.log.Timber
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import app.transit.mapping.convertConnections
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location.LocationType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.AccessibilityOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.model.RoutingRequestWrapper
import de.elnovel.mvgfahrplan.webservices.parameters.RoutingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import navigation.ScreenNavigator
import trip.history.RoutingSearchState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.ArrayList

/**
 * The activity must be a BaseFragmentActivity, because showLoadingState and handleResult cast it
 * to that type to toggle the progress bar.
 */
class TripSearchController(
    private val connectionApi: RoutingClient,
    private val searchButton: Button,
    private val activity: Activity,
    private val app: App
) {
    /**
     * Shows the loading state, runs the connection search and hands the result to the UI on the main thread.
     */
    suspend fun searchConnections(requestData: RoutingSearchState) {
        // Only the UI steps are moved to Dispatchers.Main. After withContext returns, the request
        // building and the network call run on whatever dispatcher the caller used.
        withContext(Dispatchers.Main) {
            showLoadingState()
        }

        // The request is built outside the try, so an exception here, such as a null origin,
        // reaches the caller before handleResult runs.
        val routingRequest: RoutingRequest = buildRoutingRequest(requestData)
        val loadTripResult: LoadTripResult = try {
            // The request is passed to convertConnections as well as to the client, so the
            // conversion can use the search parameters.
            val transformedTrips = connectionApi.findConnections(routingRequest).convertConnections(routingRequest)
            Timber.d("Ergebnis der Verbindungssuche empfangen und in internes Modell konvertiert.")

            // The wrapper records whether each end of the search was the device's current
            // position, alongside the request that produced the trips.
            val requestWrapper = RoutingRequestWrapper(
                routingRequest = routingRequest,
                isFromLocationIsCurrentPosition = requestData.origin!!.locationType == LocationType.CURRENT_POSITION,
                isToLocationIsCurrentPosition = requestData.destination!!.locationType == LocationType.CURRENT_POSITION
            )
            LoadTripResult(transformedTrips, requestWrapper)
        } catch (e: Exception) {
            Timber.e(e, "Exception bei Verbindungssuche.")
            val requestWrapper = RoutingRequestWrapper(
                routingRequest = routingRequest,
                isFromLocationIsCurrentPosition = requestData.origin!!.locationType == LocationType.CURRENT_POSITION,
                isToLocationIsCurrentPosition = requestData.destination!!.locationType == LocationType.CURRENT_POSITION
            )
            LoadTripResult(emptyList(), requestWrapper)
        }

        withContext(Dispatchers.Main) {
            handleResult(loadTripResult)
        }
    }

    /**
     * Copies the search state onto a fresh RoutingRequest. origin, destination, routingOptions and
     * accessibilityOptions must be non-null, or the !! throws. isarCard is optional.
     */
    private fun buildRoutingRequest(requestData: RoutingSearchState): RoutingRequest {
        val routingRequest = RoutingRequest()

        routingRequest.setLanguage(
            AppPreferences.getLanguageOptions(activity).returnCurrentLanguage().langShort
        )
        routingRequest.setTime(requestData.departureDate)
        // The search screen stores its arrival-time choice in the state's useCurrentTime.
        routingRequest.setArrival(requestData.useCurrentTime)

        // Start.
        val origin = requestData.origin!!
        // For a station, only its id is sent; otherwise street and house number are sent. Place
        // and coordinates are set in both cases.
        if (origin.locationType == LocationType.STATION) {
            routingRequest.setFromStation(origin.id)
        } else {
            routingRequest.setFromStreet(origin.name)
            routingRequest.setFromHouseNumber(origin.houseNumber)
        }
        routingRequest.setFromPlace(origin.place)
        routingRequest.setFromLatitude(origin.latitude)
        routingRequest.setFromLongitude(origin.longitude)

        // Ziel.
        val destination = requestData.destination!!
        if (destination.locationType == LocationType.STATION) {
            routingRequest.setToStation(destination.id)
        } else {
            routingRequest.setToStreet(destination.name)
            routingRequest.setToHouseNumber(destination.houseNumber)
        }
        routingRequest.setToPlace(destination.place)
        routingRequest.setToLatitude(destination.latitude)
        routingRequest.setToLongitude(destination.longitude)

        // Optionen.
        val routingOptions = requestData.routingOptions!!
        routingRequest.setTransportTypeBoat(routingOptions.isBoat)
        routingRequest.setTransportTypeBus(routingOptions.isBus)
        routingRequest.setTransportTypeSBahn(routingOptions.isSbahn)
        routingRequest.setTransportTypeTrain(routingOptions.isTrain)
        routingRequest.setTransportTypeTram(routingOptions.isTram)
        routingRequest.setTransportTypeUnderground(routingOptions.isUnderground)
        // The call-taxi flag is sent here, but describeTransportTypes leaves it out of the
        // no-connection text.
        routingRequest.setTransportTypeCallTaxi(routingOptions.isCallTaxi)

        // Accessibility.
        val accOpts = requestData.accessibilityOptions!!
        routingRequest.setNoElevators(accOpts.isNoElevators)
        routingRequest.setNoEscalators(accOpts.isNoEscalators)
        routingRequest.setNoSolidStairs(accOpts.isNoSolidStairs)
        // Zoom is requested when either elevator or escalator info is wanted.
        routingRequest.setShowZoom(accOpts.showElevatorsInfo || accOpts.showEscalatorsInfo)
        routingRequest.setLowfloorVehicles(accOpts.isLowfloorVehicles)
        routingRequest.setWheelchair(accOpts.isWheelchair)
        routingRequest.setLineInformation(false)

        // IsarCard.
        requestData.isarCard?.let { isarCard ->
            routingRequest.setIsarCardRingFrom(isarCard.getZoneFrom())
            routingRequest.setIsarCardRingTo(isarCard.getZoneTo())
        }

        routingRequest.setExtraInformation(requestData.searchTag)

        // Bei Adressen ohne Haltestelle wird ein gesetzter Ort durch ein Leerzeichen ersetzt.
        if (routingRequest.getFromStation() == null) {
            if (!routingRequest.getFromStreet().isNullOrBlank() && !routingRequest.getFromPlace().isNullOrBlank()) {
                routingRequest.setFromPlace(" ")
            }
        }
        if (routingRequest.getToStation() == null) {
            if (!routingRequest.getToStreet().isNullOrBlank() && !routingRequest.getToPlace().isNullOrBlank()) {
                routingRequest.setToPlace(" ")
            }
        }

        return routingRequest
    }

    /**
     * Touches views, so it must be called on the main thread.
     */
    private fun showLoadingState() {
        (activity as BaseFragmentActivity).setProgressBarVisible(true)

        searchButton.isEnabled = false
        searchButton.isClickable = false
        searchButton.text = activity.getString(R.string.searchButtonLoading)
    }

    /**
     * Re-enables the button in both branches. A null or empty connection list counts as no result.
     */
    private fun handleResult(connectionResult: LoadTripResult) {
        (activity as BaseFragmentActivity).setProgressBarVisible(false)

        searchButton.isEnabled = true
        searchButton.isClickable = true

        if (connectionResult.connections.isNullOrEmpty()) {
            showNoConnectionDialog()
            searchButton.text = activity.getString(R.string.searchButtonLabel)
        } else {
            // The next-day hint is shown before the results screen opens, and the results open
            // regardless.
            if (isNextDayTrip(connectionResult)) {
                showNextTripDialog(connectionResult.connections!![0].departure)
            }
            // The stored view preference decides between the bar and list presentations of the
            // same result.
            if (AppPreferences.isBarViewPreferred(activity)) {
                ScreenNavigator.openTripResultsAsBars(connectionResult, null, activity, true)
            } else {
                ScreenNavigator.openTripResultsAsList(connectionResult, null, activity, true)
            }
            Handler(Looper.getMainLooper()).postDelayed({
                // Reset the button text after a delay.
                searchButton.text = activity.getString(R.string.searchButtonLabel)
            }, 150) // Delay of 150 ms.
        }
    }

    /**
     * Example: a request at 22:00 on day 100 with a first departure at 03:30 on day 101. The days
     * differ, and subtracting 4 h gives 23:30 on day 100; 22:00 is before that, so the result is
     * true. A departure at 01:00 gives 21:00, so it is false. A missing request or departure time
     * is replaced by the current time. Only the day of year is compared, so the same day in
     * different years counts as the same day.
     */
    private fun isNextDayTrip(connectionResult: LoadTripResult): Boolean {
        connectionResult.connections?.let { connections ->
            if (connections.isNotEmpty()) {
                val requestDate = Calendar.getInstance()
                requestDate.time = connectionResult.request!!.routingRequest.time ?: Date()
                val connectionDate = Calendar.getInstance()
                connectionDate.time = connections[0].departure ?: Date()
                if (connectionDate.get(Calendar.DAY_OF_YEAR) != requestDate.get(Calendar.DAY_OF_YEAR)) {
                    // A connection on another day only counts as a next-day trip
                    // if it departs more than four hours after the requested time.
                    connectionDate.add(Calendar.HOUR_OF_DAY, -4)
                    if (requestDate.before(connectionDate)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun showNextTripDialog(nextTripDate: java.util.Date?) {
        val customView = activity.layoutInflater.inflate(R.layout.tripInfoDialog, null)
        val textView = customView.findViewById<TextView>(R.id.dialogMessage)
        // The weekday name comes from SimpleDateFormat with the default locale. A null date falls
        // back to the current time, as in the formatted date next to it.
        val weekday = SimpleDateFormat("EEEE").format(nextTripDate ?: Date())
        val args = arrayOf(weekday + ", " + app.formatters.dateFormat.format((nextTripDate ?: Date()).time))
        textView.text = activity.getString(R.string.nextTripHint, *args)
        AlertBuilder(activity)
            .showDialog(customView, DialogButton.neutral(activity.getString(R.string.dialogButton)))
    }

    /**
     * Reads routing and accessibility options from AppPreferences rather than from the search
     * state, so the text reflects the stored settings.
     */
    private fun showNoConnectionDialog() {
        val routingOptions = AppPreferences.getRoutingOptions(activity)
        val accessibilityOptions = AppPreferences.getAccessibilityOptions(activity)

        val customView = activity.layoutInflater.inflate(R.layout.tripInfoDialog, null)
        val textMainView = customView.findViewById<TextView>(R.id.dialogMessage)
        textMainView.text = activity.getString(R.string.noConnectionFound)

        val textOptionsView = customView.findViewById<TextView>(R.id.dialogDetails)
        val transportTypesDesc = describeTransportTypes(routingOptions)
        // Excluded transport types take priority. Accessibility restrictions are described only
        // when every listed type is enabled.
        if (transportTypesDesc.isNotBlank()) {
            textOptionsView.text = activity.resources.getString(R.string.excludedTransportTypes, transportTypesDesc)
        } else {
            val accessibilityDesc = describeAccessibility(accessibilityOptions)
            textOptionsView.text = activity.resources.getString(R.string.accessibilityRestrictions, accessibilityDesc)
        }

        // The link to the options is shown only when either option set differs from its default,
        // and stays in its layout state otherwise.
        if (!routingOptions.isDefaultConfiguration || !accessibilityOptions.isDefaultAccessibility) {
            val linkToOptionsView = customView.findViewById<View>(R.id.optionsLink)
            linkToOptionsView.visibility = View.VISIBLE
        }

        AlertBuilder(activity)
            .showDialog(customView, DialogButton.neutral(activity.getString(R.string.dialogButton)))
    }

    /**
     * Collects the labels of the switched-off transport types in a fixed order: underground,
     * S-Bahn, bus, tram, train, boat. An empty list yields an empty string.
     */
    private fun describeTransportTypes(options: RoutingOptions): String {
        val unfavoredTypes = ArrayList<String>()
        if (!options.isUnderground) unfavoredTypes.add(activity.getString(R.string.transportUnderground))
        if (!options.isSbahn) unfavoredTypes.add(activity.getString(R.string.transportSbahn))
        if (!options.isBus) unfavoredTypes.add(activity.getString(R.string.transportBus))
        if (!options.isTram) unfavoredTypes.add(activity.getString(R.string.transportTram))
        if (!options.isTrain) unfavoredTypes.add(activity.getString(R.string.transportTrain))
        if (!options.isBoat) unfavoredTypes.add(activity.getString(R.string.transportBoat))

        /* Build a natural‑language summary such as "A, B and C". */
        val typeCount = unfavoredTypes.size
        val summary = StringBuilder()
        for (ordinal in 0 until typeCount) {
            val label = unfavoredTypes[ordinal]
            summary.append(label)
            // Example with three labels A, B and C: ordinal 0 matches neither 1 (typeCount - 2)
            // nor the last index, so it gets ", "; ordinal 1 equals typeCount - 2 and gets " and
            // "; ordinal 2 gets nothing. The result is "A, B and C". With one label, 1 - 2 = -1
            // never matches, so only "A" is returned.
            if (typeCount - 2 == ordinal) {
                summary.append(' ').append(activity.resources.getString(R.string.listConjunction)).append(' ')
            } else if (typeCount - 1 > ordinal) {
                summary.append(", ")
            }
        }
        return summary.toString()
    }

    /**
     * Lists only the low-floor and wheelchair restrictions that are switched on, removing "... "
     * from their labels. When neither is set, the result is an empty string, which is still
     * inserted into the restrictions text.
     */
    private fun describeAccessibility(options: AccessibilityOptions): String {
        val unfavoredTypes = ArrayList<String>()
        if (options.isLowfloorVehicles) unfavoredTypes.add(
            activity.getString(R.string.lowfloorVehicles).replace("... ", "")
        )
        if (options.isWheelchair) unfavoredTypes.add(
            activity.getString(R.string.wheelchair).replace("... ", "")
        )

        val summary = StringBuilder()
        unfavoredTypes.forEachIndexed { ordinal, label ->
            summary.append(label)
            // Uses the same conjunction-before-comma rule as describeTransportTypes. With two
            // labels, the first gets the conjunction and the second gets nothing.
            if (unfavoredTypes.size - 2 == ordinal) {
                summary.append(' ').append(activity.resources.getString(R.string.listConjunction)).append(' ')
            } else if (unfavoredTypes.size - 1 > ordinal) {
                summary.append(", ")
            }
        }
        return summary.toString()
    }

    companion object
}
