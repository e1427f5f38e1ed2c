/*
 * Checks bike availability for a list of locations and publishes one item per location to a shared
 * holder. loadAvailability converts the locations to DTOs. fillAvailableItems then makes a single
 * request and matches the response entries back to the locations by coordinate. publishItems hands
 * the collected values to the holder and then notifies it. An empty list publishes an empty set
 * without a request. A failed fetch still publishes an item for each distinct location, with
 * hasBikes false.
 */
package app.trip.loading

import android.content.Context
import app.prefs.AppPreferences
import app.vehicle.VehicleApi
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.Coordinate
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleAvailabilityRequest
import de.elnovel.mvgfahrinfo.muenchen.client.network.dto.VehicleType
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.trip.model.VehicleAvailabilityHolder
import de.elnovel.mvgfahrinfo.muenchen.trip.model.VehiclesAvailableItem
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.dto.Locations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class VehicleAvailabilityLoader(
		private val context : Context,
		private val vehiclesClient : VehicleApi,
		private val availabilityHolder : VehicleAvailabilityHolder,
) {

	private fun fillAvailableItems(
		resultMap : HashMap<Location, VehiclesAvailableItem>,
		locations : Locations,
		locationsForBikeAvailableCheck : List<Location>
	) {
		val request = VehicleAvailabilityRequest(
			locations.locations.map { Coordinate(it.latitude, it.longitude) },
			200
		)
		// A failed fetch becomes null after logging, and is also reported to Crashlytics when the
		// preference allows it, so the loop below still gives each location an item.
		val response = try {
			vehiclesClient.fetchVehicleAvailability(request)
		} catch (ex : Exception) {
			val msg = "Failed to load vehicle availability ${ex.message}"
			Timber.d(msg)
			if (AppPreferences.isFabricEnabled(context))
				FirebaseCrashlytics.getInstance().recordException(RuntimeException(msg, ex))
			null
		}
		for (location in locationsForBikeAvailableCheck) {
			// Matching uses exact double equality on both coordinates, and when several entries
			// match, the last one wins.
			val availability = response?.vehicleAvailability?.lastOrNull { v ->
				v.coordinate.latitude == location.latitude &&
					v.coordinate.longitude == location.longitude
			}
			// An existing entry is kept, so a location repeated in the list gets only one item.
			if (resultMap[location] == null) {
				// For example, a BIKE count of 3 gives true, while a missing entry or a missing
				// BIKE key counts as 0 and gives false.
				val hasBikes = (availability?.countPerVehicleType?.get(VehicleType.BIKE) ?: 0) > 0
				resultMap[location] = VehiclesAvailableItem(location, hasBikes, false)
			}
		}
	}

	private fun publishItems(locationsMap : Map<Location, VehiclesAvailableItem>) {
		availabilityHolder.updateItems(locationsMap.values)
		// Notification comes after updateItems, so it follows the new values being set.
		availabilityHolder.notifyDataChanged()
	}

	suspend fun loadAvailability(locationsForBikeAvailableCheck : List<Location>) {
		val resultMap = HashMap<Location, VehiclesAvailableItem>()
		if (locationsForBikeAvailableCheck.isEmpty()) {
			// Unlike the normal path, this early publish runs on the caller's dispatcher rather
			// than being switched to Main.
			publishItems(resultMap)
			return
		}
		val locations = Locations()
		locations.locations = ArrayList()
		for (location in locationsForBikeAvailableCheck) {
			val dtoLocation = de.elnovel.mvgfahrplan.webservices.dto.Location(location.latitude, location.longitude)
			locations.locations.add(dtoLocation)
		}

		try {
			fillAvailableItems(resultMap, locations, locationsForBikeAvailableCheck.toList())
		} catch (e : ResponseException) {
			Timber.e(e, "Failed to retrieve vehicle availability")
		}
		withContext(Dispatchers.Main) { publishItems(resultMap) }
	}
}
