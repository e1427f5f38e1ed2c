/*
 * Looks up vehicle availability around the first of a list of locations and shows a nearby bike
 * count in an item view. fetchBikeCounts runs the request and switches to the main dispatcher for
 * UI work: it shows the progress bar first, and showAvailability hides it on both success and
 * failure. A count of one or more makes the bike view visible and adds it as a tour guide step.
 * Failures are logged and, when preferences allow, reported to Crashlytics.
 */
package app.trip.loading

import android.app.Activity
import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.Coordinate
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleAvailability
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleAvailabilityRequest
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleType
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicItemView
import app.helpers.TourGuideSequenceHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.prefs.AppPreferences
import timber.log.Timber
import de.elnovel.mvgfahrinfo.muenchen.R
import app.vehicle.VehiclesClient
import tourguide.tourguide.Overlay

class NearbyBikesLoader(
    private val vehiclesClient: VehiclesClient,
    private val bikeItemView: BasicItemView<*>,
    private val carsharingItemView: BasicItemView<*>,
    private val activity: Activity,
    private val tourGuideSequenceHandler: TourGuideSequenceHandler
) {

    suspend fun fetchBikeCounts(locationsForBikeCount: List<Location>) {
        // An empty list returns before the progress bar is shown, so the UI is left untouched.
        if (locationsForBikeCount.isEmpty()) {
            return
        }
        withContext(Dispatchers.Main) { startLoading() }
        // Only the first location is queried; any others are ignored.
        val coordinate = Coordinate(
            locationsForBikeCount[0].latitude,
            locationsForBikeCount[0].longitude
        )
        try {
            val data = vehiclesClient.fetchVehicleAvailability(VehicleAvailabilityRequest(listOf(coordinate), 200))
            // An empty availability list gives null, which only hides the progress bar.
            withContext(Dispatchers.Main) { showAvailability(data.vehicleAvailability.firstOrNull()) }
        } catch (e: Exception) {
            Timber.e(e, "Error occurred, while retrieving bikes nearby at station.")
            // The progress bar is hidden here too, so a failed request never leaves it spinning.
            withContext(Dispatchers.Main) { showAvailability(null) }
            if (AppPreferences.isFabricEnabled(activity.applicationContext)) {
                FirebaseCrashlytics.getInstance().recordException(
                    RuntimeException("Error occurred, while retrieving bikes nearby at station.", e)
                )
            }
        }
    }

    /**
     * The activity must be a BaseFragmentActivity; any other type throws a ClassCastException.
     */
    private fun startLoading() {
        (activity as BaseFragmentActivity).setProgressBarVisible(true)
    }

    private fun showAvailability(vehicleAvailability: VehicleAvailability?) {
        (activity as BaseFragmentActivity).setProgressBarVisible(false)
        if (vehicleAvailability == null) {
            return
        }

        val context = bikeItemView.context
        if (AppPreferences.isBikeFeatureActive(context)) {
            // A missing bike entry counts as zero.
            val bikes = vehicleAvailability.countPerVehicleType[VehicleType.BIKE] ?: 0
            // For example, 3 bikes uses the plural string formatted with 3, and 1 uses the
            // singular string. At 0 the method returns, so visibility stays as it was and no tour
            // step is added.
            when {
                bikes > 1 -> bikeItemView.setItemText(activity.getString(R.string.bikes_nearby_count, bikes))
                bikes == 1 -> bikeItemView.setItemText(activity.getString(R.string.bike_nearby_single))
                else -> return
            }

            bikeItemView.visibility = View.VISIBLE
            tourGuideSequenceHandler.addStep(
                bikeItemView,
                activity.getString(R.string.tour_guide_bikes_nearby),
                Overlay.Style.ROUNDED_RECTANGLE
            )
        }
    }

    companion object
}
