/*
 * Looks up the vehicles near a location on a background thread and fills in a bike row and a
 * carsharing row of a trip's station details. onPreExecute turns the activity's progress indicator
 * on. doInBackground copies the first location into a web-service DTO, queries the VehiclesClient
 * and wraps either the data or a ResponseException in an AsyncTaskResult. onPostExecute turns the
 * indicator off, logs and stops on an error, and otherwise picks a text for each row from the
 * counts. A row is only made visible, and given a tour-guide tooltip, when a text was chosen;
 * otherwise its visibility is left unchanged.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.tasks

import android.app.Activity
import android.os.AsyncTask
import android.view.View

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AsyncTaskResult
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicItemView
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.client.VehiclesClient
import de.elnovel.mvgfahrplan.webservices.dto.VehicleDataNearby

import timber.log.Timber

import tourguide.tourguide.Overlay

/**
 * The activity is cast to BaseFragmentActivity in both onPreExecute and onPostExecute, so it must
 * be one or those calls throw ClassCastException.
 */
class VehiclesCountTask(private val vehiclesClient: VehiclesClient, private val bikeItemView: BasicItemView<*>, private val carsharingItemView: BasicItemView<*>, private val activity: Activity, private val tourGuideSequenceHandler: TourGuideSequenceHandler) : AsyncTask<Location, Int, AsyncTaskResult<VehicleDataNearby>>() {
    override fun onPreExecute() {
        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(true)
    }

    /**
     * Only the first location is used; any further arguments are ignored.
     */
    override fun doInBackground(vararg locationsForBikeCount: Location): AsyncTaskResult<VehicleDataNearby>? {
        try {
            // An empty argument list throws NullPointerException here, and it leaves the task
            // because only ResponseException is caught below.
            if (locationsForBikeCount.size == 0) {
                throw NullPointerException()
            }
            // The fully qualified name is needed because the imported Location is the app's own
            // model class, not the web-service DTO.
            val location = de.elnovel.mvgfahrplan.webservices.dto.Location()
            location.latitude = locationsForBikeCount[0].latitude
            location.longitude = locationsForBikeCount[0].longitude
            val bikeDataNearby: VehicleDataNearby = vehiclesClient.availableVehiclesAtLocation(location)
            return AsyncTaskResult<VehicleDataNearby>(bikeDataNearby)
        } catch (webServicesError: ResponseException) {
            return AsyncTaskResult<VehicleDataNearby>(webServicesError)
        }
    }

    override fun onPostExecute(mapAsyncTaskResult: AsyncTaskResult<VehicleDataNearby>) {
        super.onPostExecute(mapAsyncTaskResult)
        (activity as BaseFragmentActivity).setProgressBarIndeterminateVisibilityCustomImpl(false)
        // On error it returns before touching either view, so both rows keep their previous text
        // and visibility.
        if (null != mapAsyncTaskResult.error) {
            Timber.e(mapAsyncTaskResult.error,
                    "Error occured, while retrieving bikes nearby at station")
            return
        }
        val bikeStationsNearby: VehicleDataNearby? = mapAsyncTaskResult.result
        var hasBikesNearby = false
        var hasCarsNearby = false
        val nearbyBikesCount = countBikes(bikeStationsNearby)
        // Text choice, for example: 3 bikes gives the plural text with 3 filled in, 1 bike gives
        // the singular text, and 0 bikes gives the bike-station text only if at least one bike
        // station exists; otherwise no text is set.
        if (nearbyBikesCount > 1) {
            hasBikesNearby = true
            bikeItemView.itemText = activity.getString(R.string.fragment_trip_result_stationdetails__more_bikes_nearby, nearbyBikesCount)
        } else if (nearbyBikesCount == 1) {
            hasBikesNearby = true
            bikeItemView.itemText = activity.getString(R.string.fragment_trip_result_stationdetails__one_bike_nearby)
        } else if (isAtLeastOneBikeStationNearby(bikeStationsNearby!!)) {
            hasBikesNearby = true
            bikeItemView.itemText = activity.getString(R.string.fragment_trip_result_stationdetails__bikestation_nearby)
        }
        if (hasBikesNearby) {
            bikeItemView.visibility = View.VISIBLE
            tourGuideSequenceHandler.addToolTip(bikeItemView, activity.getString(R.string.tourguide_hint32), Overlay.Style.ROUNDED_RECTANGLE)
        }
        // The car count also includes cars parked at stations, so 2 free-floating cars plus one
        // station reporting 3 available cars gives 5 and the plural text.
        val nearbyCarsCount = countCars(bikeStationsNearby)
        if (nearbyCarsCount > 1) {
            hasCarsNearby = true
            carsharingItemView.itemText = activity.getString(
                    R.string.fragment_trip_result_stationdetails__more_cars_nearby, nearbyCarsCount)
        } else if (nearbyCarsCount == 1) {
            hasCarsNearby = true
            carsharingItemView.itemText = activity.getString(
                    R.string.fragment_trip_result_stationdetails__one_car_nearby)
        } else if (isAtLeastOneCarStationNearby(bikeStationsNearby!!)) {
            hasCarsNearby = true
            carsharingItemView.itemText = activity.getString(
                    R.string.fragment_trip_result_stationdetails__carsharing_station_nearby)
        }
        if (hasCarsNearby) {
            carsharingItemView.visibility = View.VISIBLE
            tourGuideSequenceHandler.addToolTip(carsharingItemView, activity.getString(R.string.tourguide_hint33), Overlay.Style.ROUNDED_RECTANGLE)
        }
    }

    companion object {
        private val TAG = VehiclesCountTask::class.java.name

        /**
         * @param bikeDataNearby bike data nearby
         * @return true if at least one bike station is nearby, false otherwise
         */
        private fun isAtLeastOneBikeStationNearby(bikeDataNearby: VehicleDataNearby): Boolean {
            // A null list and an empty list both count as no station nearby.
            return !(null == bikeDataNearby.bikeStations || bikeDataNearby.bikeStations.isEmpty())
        }

        private fun isAtLeastOneCarStationNearby(vehicleDataNearby: VehicleDataNearby): Boolean {
            return !(null == vehicleDataNearby.carStations || vehicleDataNearby.carStations.isEmpty())
        }

        /**
         * Counts the number of bikes available at the selected point in time
         *
         * @param bikeDataNearby bike data nearby
         * @return the number of bikes nearby
         */
        private fun countBikes(bikeDataNearby: VehicleDataNearby?): Int {
            if (null == bikeDataNearby) {
                return 0
            }
            // Only the free-floating bikes list is counted; bike stations add nothing here, unlike
            // countCars, which adds station availability.
            var bikeCount = 0
            bikeCount += bikeDataNearby.bikes.size
            return bikeCount
        }

        private fun countCars(vehicleDataNearby: VehicleDataNearby?): Int {
            if (vehicleDataNearby == null) {
                return 0
            }
            // The result is the size of the cars list plus each car station's availableCarCount,
            // so 1 car and stations with 2 and 0 cars give 3; a station with a null count throws
            // NullPointerException.
            var carCount = vehicleDataNearby.cars.size
            if (vehicleDataNearby.carStations != null) {
                for (station in vehicleDataNearby.carStations) {
                    carCount += station.availableCarCount ?: throw NullPointerException()
                }
            }
            return carCount
        }
    }
}
