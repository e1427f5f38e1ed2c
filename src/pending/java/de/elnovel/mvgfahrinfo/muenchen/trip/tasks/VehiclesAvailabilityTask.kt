/*
 * Looks up bike and car availability for a batch of locations and stores the results in a
 * VehicleAvailabilityHolder. doInBackground converts the app locations into a webservice Locations
 * request and calls VehiclesClient.availableAtLocations. It matches each returned coordinate key
 * back to the input locations and builds one VehiclesAvailableItem per matched location.
 * onPostExecute logs an error and stops, or pushes the items into the holder and notifies it.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.tasks

import android.os.AsyncTask
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.AsyncTaskResult
import de.elnovel.mvgfahrinfo.muenchen.trip.model.VehicleAvailabilityHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.model.VehiclesAvailableItem
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.client.VehiclesClient
import de.elnovel.mvgfahrplan.webservices.dto.Locations
import timber.log.Timber

class VehiclesAvailabilityTask(private val vehiclesClient: VehiclesClient,
                               private val vehicleAvailabilityHolder: VehicleAvailabilityHolder)
    : AsyncTask<Location, Void, AsyncTaskResult<MutableMap<Location,VehiclesAvailableItem>>>() {

    override fun doInBackground(vararg locationsForBikeAvailableCheck: Location): AsyncTaskResult<MutableMap<Location, VehiclesAvailableItem>> {
        // An empty input yields an empty, error-free result without any request, and onPostExecute
        // then updates the holder with no items.
        val availabilityMapResult = HashMap<Location, VehiclesAvailableItem>()
        if(locationsForBikeAvailableCheck.isEmpty()){
            return AsyncTaskResult(availabilityMapResult)
        }
        // Build the request object needed by availableAtLocations().
        val mvgPlanLocations = Locations()
        val locationsRequestList = ArrayList<de.elnovel.mvgfahrplan.webservices.dto.Location>()
        mvgPlanLocations.setLocations(locationsRequestList)
        locationsForBikeAvailableCheck.forEach {
            val mvgPlanLocation = de.elnovel.mvgfahrplan.webservices.dto.Location(
                    it.latitude, it.longitude);
            locationsRequestList.add(mvgPlanLocation)
        }
        try {
            val availabilityAvailableMap = vehiclesClient.availableAtLocations(mvgPlanLocations)
            val bikeAvailabilityMap = availabilityAvailableMap.bikeAvailability
            bikeAvailabilityMap?.forEach { (locationCoordinates, availability) ->
                locationsForBikeAvailableCheck.forEach {
                    // Keys are matched by scaling each coordinate to millionths, truncating toward
                    // zero, and concatenating them. For example, 48.137154 and 11.576124 become
                    // the key "4813715411576124". Each response key is compared against every
                    // input location.
                    val latitudeFormated =(it.latitude * NORMALIZING_FACTOR).toInt()
                    val longitudeFormated = (it.longitude * NORMALIZING_FACTOR).toInt()
                    if(locationCoordinates == "$latitudeFormated$longitudeFormated"){
                        // A new item starts with both flags false, so a location found only in the
                        // bike map keeps cars false. Input locations that match no key are absent
                        // from the result.
                        if(availabilityMapResult[it] == null){
                            availabilityMapResult[it] = VehiclesAvailableItem(it,false,false)
                        }
                        val item =  availabilityMapResult[it]
                        item!!.bikesAvailable = availability
                    }
                }
            }

            // Uses the same matching as the bike map and updates the same item, so one item
            // carries both the bike and the car value.
            val carAvailabilityMap = availabilityAvailableMap.carAvailability
            carAvailabilityMap?.forEach { (locationCoordinates, availability) ->
                locationsForBikeAvailableCheck.forEach {
                    val latitudeFormated =(it.latitude * NORMALIZING_FACTOR).toInt()
                    val longitudeFormated = (it.longitude * NORMALIZING_FACTOR).toInt()
                    if(locationCoordinates == "$latitudeFormated$longitudeFormated"){
                        if(availabilityMapResult[it] == null){
                            availabilityMapResult[it] = VehiclesAvailableItem(it,false,false)
                        }
                        val item =  availabilityMapResult[it]
                        item!!.carsAvailable = availability
                    }
                }
            }
            val resultAsyncTask = AsyncTaskResult<MutableMap<Location, VehiclesAvailableItem>>(
                    availabilityMapResult)
            return resultAsyncTask
        }catch (e: ResponseException){
            val errorResult = AsyncTaskResult<MutableMap<Location, VehiclesAvailableItem>>(
                    e
            )
            return errorResult
        }
    }

    override fun onPostExecute(mapAsyncTaskResult: AsyncTaskResult<MutableMap<Location, VehiclesAvailableItem>>?) {
        super.onPostExecute(mapAsyncTaskResult)
        // On error the holder is not touched or notified.
        if(mapAsyncTaskResult!!.error != null){
            Timber.e(mapAsyncTaskResult!!.error,"Error occured, while retrieving available bike at locations.")
            return
        }
        // Only the map's values are passed; the Location keys are already held inside each item.
        vehicleAvailabilityHolder.updateItems(mapAsyncTaskResult!!.result!!.values)
        vehicleAvailabilityHolder.notifyDataChanged()
    }


    companion object {
        /**
         * Scales degrees into whole millionths so the coordinates can match the string keys of the
         * response maps.
         */
        private var NORMALIZING_FACTOR = 1000000

        private val TAG = VehiclesAvailabilityTask::class.java.name

    }


}
