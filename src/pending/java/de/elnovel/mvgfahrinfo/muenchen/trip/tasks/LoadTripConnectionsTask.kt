/*
 * Runs a trip connection search in the background and then shows the result or an explanatory
 * dialog. onPreExecute shows a progress indicator and locks the search button. doInBackground
 * builds a RoutingRequest from the first LoadTripRequestData, optionally adds a shared-bike route,
 * then converts each connection the routing client returns. onPostExecute unlocks the button and
 * opens the bar or list view, or shows a no-connections dialog when the list is empty. Both UI
 * callbacks cast the activity to BaseFragmentActivity, so the task only works with such an
 * activity.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.tasks

import android.app.Activity
import android.os.AsyncTask
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AsyncTaskResult
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServerConfig
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.RoutingOptions
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripRequestData
import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import de.elnovel.mvgfahrinfo.muenchen.trip.converter.ConnectionConverter
import de.elnovel.mvgfahrinfo.muenchen.trip.converter.FahrinfoRoutingConnectionConverter
import de.elnovel.mvgfahrinfo.muenchen.trip.fahrinfoRouting.tasks.LoadMVGRadConnectionsTask
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.RoutingRequestWrapper
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.client.RoutingClient
import de.elnovel.mvgfahrplan.webservices.parameters.RoutingRequest

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

/**
 * Klasse, die die Verbindungssuche im Hintergrund startet. Das Ergebnis wird dann
 * als Balken- oder Listenansicht dargestellt (je nach Einstellung).
 *
 * @property app Die App Instanz
 */
class LoadTripConnectionsTask(
        private val routingClient: RoutingClient, private val searchButton: Button,
        private val activity: Activity, private val app: App)
    : AsyncTask<LoadTripRequestData, Int, AsyncTaskResult<LoadTripResult>>() {

    /**
     * Builds the sentence naming the transport modes switched off in the routing options, in the
     * fixed order U-Bahn, S-Bahn, bus, tram, train, boat, cable. Each mode whose flag is false is
     * added to the list.
     */
    private fun excludedMeansOfTransportDescription(routingOptions: RoutingOptions): String {
        val excludedMeansOfTransportList = ArrayList<String>()
        if (!routingOptions.isUnderground) {
            excludedMeansOfTransportList.add(activity.getString(R.string.means_of_transport_ubahn))
        }
        if (!routingOptions.isSbahn) {
            excludedMeansOfTransportList.add(activity.getString(R.string.means_of_transport_sbahn))
        }
        if (!routingOptions.isBus) {
            excludedMeansOfTransportList.add(activity.getString(R.string.means_of_transport_bus))
        }
        if (!routingOptions.isTram) {
            excludedMeansOfTransportList.add(activity.getString(R.string.means_of_transport_tram))
        }
        if (!routingOptions.isTrain) {
            excludedMeansOfTransportList.add(activity.getString(R.string.means_of_transport_train))
        }
        if (!routingOptions.isBoat) {
            excludedMeansOfTransportList.add(activity.getString(R.string.means_of_transport_boat))
        }
        if (!routingOptions.isCable) {
            excludedMeansOfTransportList.add(activity.getString(R.string.means_of_transport_cable))
        }

        // indexLast is -1 for an empty list, so the loop below does not run and the format string
        // receives an empty string.
        val elementCount = excludedMeansOfTransportList.size
        val indexLast = elementCount - 1

        val typesStringBuilder = StringBuilder()
        for (i in 0 until elementCount) {
            typesStringBuilder.append(excludedMeansOfTransportList[i])

            // Puts the localized "and" before the last item and ", " between the others. Example
            // with three items A, B, C: indexLast is 2, so i=0 appends ", ", i=1 appends " and ",
            // and i=2 appends nothing, giving "A, B and C". A single item gets no separator.
            if (indexLast - 1 == i) {
                typesStringBuilder.append(' ').append(activity.resources.getString(R.string.and)).append(' ')
            } else if (indexLast > i) {
                typesStringBuilder.append(", ")
            }
        }

        return activity.resources.getString(R.string.fragment_departure_results__means_of_transport_limited,
                typesStringBuilder.toString())
    }

    /**
     * Runs on the UI thread before doInBackground. The button stays disabled and shows the loading
     * text until onPostExecute restores it.
     */
    override fun onPreExecute() {
        super.onPreExecute()
        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(true)
        searchButton.isEnabled = false
        searchButton.isClickable = false
        searchButton.text = activity
                .getString(R.string.fragment_trip_search__search_btn_loading)
    }

    /**
     * AsyncTask calls this instead of onPostExecute after cancellation, so here the cancellation
     * is only logged.
     */
    override fun onCancelled() {
        Timber.i("LoadTripConnectionsTask is cancelled.")
    }

    /**
     * Liefert den aktuellen Sprachcode.
     */
    val langShort: String
        get() {
            // Maps the stored language choice to the request code: BAVARIAN gives "by", ENGLISH
            // gives "en", and anything else gives "de".
            val currentLanguage = PreferencesRepository.getLanguageOptions(activity).returnCurrentLanguage()
            var language = "de"

            when (currentLanguage) {
                LanguageOptions.SupportedLanguages.BAVARIAN -> language = "by"
                LanguageOptions.SupportedLanguages.ENGLISH -> language = "en"
                else -> language = "de"
            }
            val systemLanguage = Locale.getDefault()

            // If German is selected but the device locale's language is not "de", the code
            // switches to "en". Example: German chosen on a French-locale device sends "en".
            if ("de" != systemLanguage.language && currentLanguage == LanguageOptions.SupportedLanguages.GERMAN) {
                language = "en"
            }
            return language
        }

    /**
     * Eigentliche Ausführung im Hintergrund.
     */
    override fun doInBackground(vararg params: LoadTripRequestData): AsyncTaskResult<LoadTripResult> {

        // Only the first parameter is used. Its departure, destination, routingOptions and
        // accessibilityOptions must be non-null, or the !! operators below throw.
        val requestData = params[0]
        val request = RoutingRequest()

        request.language = this.langShort
        request.time = requestData.time
        request.isArrival = requestData.isArrival

        // A station is sent by its id, and any other location by street name and house number.
        // Place and coordinates are set in both cases, because the bike lookup below reads the
        // coordinates.
        requestData.departure!!.let { departure ->
            if (departure.locationType === Location.LocationType.STATION) {
                request.fromStation = departure.id
            } else {
                request.fromStreet = departure.name
                request.fromHouseNumber = departure.houseNumber
            }

            request.fromPlace = departure.place
            request.fromLatitude = departure.latitude
            request.fromLongitude = departure.longitude
        }

        requestData.destination!!.let { destination ->
            if (destination.locationType === Location.LocationType.STATION) {
                request.toStation = destination.id
            } else {
                request.toStreet = destination.name
                request.toHouseNumber = destination.houseNumber
            }

            request.toPlace = destination.place
            request.toLatitude = destination.latitude
            request.toLongitude = destination.longitude
        }

        //RoutingOptions
        request.setTransportTypeBoat(requestData.routingOptions!!.isBoat)
        // Each transport flag from the routing options is passed straight into the request.
        request.setTransportTypeBus(requestData.routingOptions!!.isBus)
        request.setTransportTypeCable(requestData.routingOptions!!.isCable)
        request.setTransportTypeSBahn(requestData.routingOptions!!.isSbahn)
        request.setTransportTypeTrain(requestData.routingOptions!!.isTrain)
        request.setTransportTypeTram(requestData.routingOptions!!.isTram)
        request.setTransportTypeUnderground(requestData.routingOptions!!.isUnderground)

        //AccessibilityOptions
        request.noElevators = requestData.accessibilityOptions!!.isNoElevators
        // The accessibility flags are copied into the request one to one.
        request.noEscalators = requestData.accessibilityOptions!!.isNoEscalators
        request.noSolidStairs = requestData.accessibilityOptions!!.isNoSolidStairs
        request.showZoom = requestData.accessibilityOptions!!.isEnableZoom
        request.lowfloorVehicles = requestData.accessibilityOptions!!.isLowfloorVehicles
        request.wheelchair = requestData.accessibilityOptions!!.isWheelchair

        // Gehgeschwindigkeit bleibt normal
        request.walkSpeed = RoutingRequest.WalkSpeed.NORMAL

        request.lineInformation = false

        // Nach dem Tarifwechsel-Datum werden Zonen statt Ringe verwendet
        if (requestData.isarCard != null) {
            // If the request time is after the stored tariff switch date, the card's zone values
            // go into the ring fields. Otherwise, including when the time is null, the ring values
            // are used.
            if (request.time != null &&
                    PreferencesRepository.getTariffReformTariffSwitchDate(activity).before(request.time)) {
                request.isarCardRingFrom = requestData.isarCard!!.zoneFrom
                request.isarCardRingTo = requestData.isarCard!!.zoneTo
            } else {
                request.isarCardRingFrom = requestData.isarCard!!.ringFrom
                request.isarCardRingTo = requestData.isarCard!!.ringTo
            }
        }

        // Extra information is passed through unchanged.
        request.extraInformation = requestData.extraInformation

        // Wenn bei einer Adresse kein Ort gesetzt ist, wird ein Leerzeichen als Ort
        // eingetragen.
        if (request.fromStation == null && StringUtils.isNotBlank(request.fromStreet)
                && StringUtils.isBlank(request.fromPlace)) {
            request.fromPlace = " "
        }

        if (request.toStation == null && StringUtils.isNotBlank(request.toStreet)
                && StringUtils.isBlank(request.toPlace)) {
            request.toPlace = " "
        }

        // Declared outside the try block so that connections collected before a ResponseException
        // still reach the result.
        val transformedConnections = ArrayList<Connection>()

        try {

            // When the server feature flag is on, the first returned bike route is converted and
            // added before any public transport connection. In that case connections[0], which the
            // next-day check in onPostExecute reads, is the bike connection.
            if (PreferencesRepository.isFeatureActive(activity, ServerConfig.Keys.FEATURE_SHARING_BIKE_ROUTING_ACTIVE.name)) {
                val routingConnections = LoadMVGRadConnectionsTask().getConnections(request.fromLatitude,
                        request.fromLongitude, request.toLatitude, request.toLongitude)

                if (routingConnections != null) {
                    Timber.d(routingConnections.toString())
                    // Routes other than the first are ignored.
                    if (!routingConnections.routes.isEmpty()) {
                        val bikeRoute = routingConnections.routes.first()
                        val bikeConnection = FahrinfoRoutingConnectionConverter.convert(bikeRoute)
                        transformedConnections.add(bikeConnection)
                    }
                }
            }

            // A ResponseException thrown here goes to the catch below. Other exception types are
            // not caught in this method.
            val routingResult = routingClient.routing(request)

            // MVG Verbindungen hinzufügen
            for (mvgConnection in routingResult.connectionList) {
                // A connection that fails to convert is logged and skipped, so one bad entry does
                // not discard the rest.
                try {
                    val convertedConnection = ConnectionConverter.convert(mvgConnection)
                    transformedConnections.add(convertedConnection)
                } catch (e: Exception) {
                    Timber.e(e, "Failed to convert connection REST DTO.")
                }
            }

            Timber.i("Ergebnis der Verbindungssuche empfangen und in internes Modell konvertiert.")

            // Records whether departure or destination was the current position, alongside the
            // request that was sent.
            val requestWrapper = RoutingRequestWrapper(
                    request,
                    requestData.departure!!.locationType == Location.LocationType.CURRENT_POSITION,
                    requestData.destination!!.locationType == Location.LocationType.CURRENT_POSITION)

            val loadTripResult = LoadTripResult(transformedConnections, requestWrapper)

            return AsyncTaskResult(loadTripResult)
        } catch (e: ResponseException) {
            Timber.e(e, "Exception bei Verbindungssuche.")
            val requestWrapper = RoutingRequestWrapper(
                    request,
                    requestData.departure!!.locationType == Location.LocationType.CURRENT_POSITION,
                    requestData.destination!!.locationType == Location.LocationType.CURRENT_POSITION)
            val loadTripResult = LoadTripResult(transformedConnections, requestWrapper)

            return AsyncTaskResult(loadTripResult)
        }

    }

    /**
     * Runs on the UI thread with the value from doInBackground. It first undoes the progress
     * indicator and re-enables the button, whichever branch follows.
     */
    override fun onPostExecute(
            loadTripResultAsyncTaskResult: AsyncTaskResult<LoadTripResult>) {
        Timber.i("onPostExecute von LoadTripConnectionsTask aufgerufen.")
        super.onPostExecute(loadTripResultAsyncTaskResult)

        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)

        searchButton.isEnabled = true
        searchButton.isClickable = true

        // The result is always non-null here, because doInBackground returns one on both paths.
        // Only a null or empty connection list leads to the no-connections dialog.
        if (loadTripResultAsyncTaskResult.result!!.connections != null && !loadTripResultAsyncTaskResult.result!!.connections!!
                        .isEmpty()) {

            // The next-day dialog is shown in addition to the results view, not instead of it.
            if (firstConnectionIsOnNextDay(loadTripResultAsyncTaskResult.result!!)) {
                val connections = loadTripResultAsyncTaskResult.result!!.connections
                showNextConnectionIsNextDayDialog(connections!![0].departure)
            }

            // The stored preference decides between the bar and the list presentation.
            if (PreferencesRepository.isTripResultAsBarViewPreferred(activity)) {
                Navigator.showTripResultsAsBars(loadTripResultAsyncTaskResult.result!!, null, activity)
            } else {
                Navigator.showTripResultsAsList(loadTripResultAsyncTaskResult.result!!, null, activity)
            }
            // Setzt den Button-Text um 150ms verzögert zurück.
            Handler().postDelayed({
                // Posted through a Handler on the calling thread, the UI thread here, so the
                // button label changes back 150 ms later.
                searchButton.text = activity
                        .getString(R.string.fragment_trip_search__search_btn)
            }, 150)

            // Sollte die Anfrage leere Ergebnisse geliefert haben
        } else {
            // In this branch the label is restored at once, since no results screen is opened.
            showNoConnectionsDialog()
            searchButton.text = activity.getString(R.string.fragment_trip_search__search_btn)
        }
    }

    /**
     * Returns true when the first connection falls on a different calendar day than the requested
     * time and departs more than MINIMUM_NUMBER_OF_HOURS_DIFF_FOR_NEXT_DAY_DIALOG hours after it.
     * The first connection's time is shifted back by that many hours and checked to be after the
     * request. Example: a request at 22:00 Monday with a first departure at 07:00 Tuesday shifts
     * to 03:00 Tuesday, so the result is true.
     */
    private fun firstConnectionIsOnNextDay(loadTripResult: LoadTripResult): Boolean {
        if (loadTripResult.connections != null && !loadTripResult.connections!!.isEmpty()) {
            var requestTripDate = loadTripResult.request!!.routingRequest!!.time

            // Without an explicit time, the current time is used as the request time.
            if (requestTripDate == null) {
                requestTripDate = Date()
            }

            val requestTripCalendar = Calendar.getInstance()
            requestTripCalendar.time = requestTripDate

            val firstConnectionDepartureDate = loadTripResult.connections!![0].departure

            val firstConnectionCalendar = Calendar.getInstance()
            firstConnectionCalendar.time = firstConnectionDepartureDate

            // Only the day of year is compared, not the year. Example: a request at 23:30 with a
            // departure at 00:15 the next day shifts to 20:15 the previous day, which is not after
            // 23:30, so the result is false.
            if (firstConnectionCalendar.get(Calendar.DAY_OF_YEAR) != requestTripCalendar.get(Calendar.DAY_OF_YEAR)) {
                firstConnectionCalendar.add(Calendar.HOUR_OF_DAY, -MINIMUM_NUMBER_OF_HOURS_DIFF_FOR_NEXT_DAY_DIALOG)
                val requestTripTimeDiff = requestTripCalendar.before(firstConnectionCalendar)

                return requestTripTimeDiff
            }
        }

        return false
    }

    /**
     * Shows a dialog saying that the next connection is on a later day, reusing the
     * connection-not-found layout.
     */
    private fun showNextConnectionIsNextDayDialog(nextTripDate: Date?) {
        val builder = activity.layoutInflater
                .inflate(R.layout.connection_not_found_dialog, null)
        val connectionNotFoundView1 = builder
                .findViewById<View>(R.id.connection_not_found_view1) as TextView

        // The weekday name comes from SimpleDateFormat with the default locale, and the date uses
        // the app's shared formatter. Both formatter and dateFormat must be non-null.
        val dayName = SimpleDateFormat("EEEE")
                .format(nextTripDate)

        // nextTripDate must be non-null here, or the !! throws.
        val dateText = dayName + ", " + app.formatter!!.dateFormat!!.format(nextTripDate!!.time)
        connectionNotFoundView1.text = activity
                .getString(R.string.fragment_trip_listresult__is_on_next_day, dateText)

        StyledDialog(activity).showDialog(builder,
                DialogButton.positive(activity.getString(R.string.ok)))
    }


    /**
     * Shows the empty-result dialog. The excluded-modes text is always filled in but becomes
     * visible only when the stored routing options differ from the default configuration.
     */
    private fun showNoConnectionsDialog() {
        // The routing options are read from preferences at this point, not from the request data
        // used for the search.
        val routingOptions = PreferencesRepository.getRoutingOptions(activity)

        val builder = activity.layoutInflater
                .inflate(R.layout.connection_not_found_dialog, null)
        val view1 = builder
                .findViewById<View>(R.id.connection_not_found_view1) as TextView
        view1.text = activity.getString(R.string.fragment_trip_search__no_trip_results)

        val view2 = builder
                .findViewById<View>(R.id.connection_not_found_view2) as TextView
        view2.text = excludedMeansOfTransportDescription(routingOptions)

        // Wenn von der Standard-Konfiguration abgewichen wurde, die ausgeschlossenen
        // Verkehrsmittel anzeigen.
        if (!routingOptions.isDefaultConfiguration) {
            builder.findViewById<View>(R.id.excluded_means_of_transport_container).visibility = View.VISIBLE
        }

        StyledDialog(activity).showDialog(builder,
                DialogButton.positive(activity.getString(R.string.ok)))
    }

    companion object {

        private val TAG = LoadTripConnectionsTask::class.java.name

        /**
         * Die Stundenanzahl, die die erste Verbindung mindestens nach der angefragten Zeit
         * liegen muss, damit der Nutzer in einem Dialog auf die Verbindungen des nächsten
         * Tages hingewiesen wird.
         */
        internal var MINIMUM_NUMBER_OF_HOURS_DIFF_FOR_NEXT_DAY_DIALOG = 4
            private set
    }
}
