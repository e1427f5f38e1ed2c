/*
 * Keeps a per-location cache of whether bikes and cars are available, and each entry expires after
 * a validity period read from app resources. updateItems first drops expired entries and then
 * stores the new ones. The lookup methods check expiry against the current time and answer as if
 * no entry exists once it has passed.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import android.content.Context
import app.resourceids.ResourceIdsSetB
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

class VehicleAvailabilityHolder(context: Context) : ObservableDataHolder() {
    /**
     * Keyed by Location, so lookups depend on Location's equality. The concurrent map lets
     * removeExpired remove entries while it iterates over the values.
     */
    private var state: MutableMap<Location, VehiclesAvailableCacheItem> = ConcurrentHashMap()
    private val cacheItemValidity: Long
    private fun removeExpired(state: MutableMap<Location, VehiclesAvailableCacheItem>, cutOffDate: Date) {
        for (item in state.values) {
            if (item.isExpired(cutOffDate)) {
                val location = item.location
                state.remove(location)
            }
        }
    }

    /**
     * An expired entry is reported as absent but stays in the map until the next updateItems.
     */
    fun availabilityExistFor(loc: Location): Boolean {
        val item = state[loc]
        return if (item != null) {
            !item.isExpired(Date())
        } else false
    }

    /**
     * Returns null rather than false when there is no entry or the entry has expired, so callers
     * can tell an unknown state from "no bikes".
     */
    fun isBikeAvailable(loc: Location): Boolean? {
        val item = state[loc]
        if (item != null) {
            if (!item.isExpired(Date())) {
                return item.isBikesAvailable
            }
        }
        return null
    }

    fun isCarAvailable(loc: Location): Boolean? {
        val item = state[loc]
        if (item != null) {
            if (!item.isExpired(Date())) {
                return item.isCarsAvailable
            }
        }
        return null
    }

    fun updateItems(vehiclesAvailableItemList: Collection<VehiclesAvailableItem>?) {
        if (vehiclesAvailableItemList != null) {
            val date = Date()
            removeExpired(state, date)
            // A later item for the same location replaces an earlier one. An item without a
            // location throws on the !!.
            for (item in vehiclesAvailableItemList) {
                // Items that are already cache items keep their own timestamp and validity. Plain
                // items are stamped with the time of this call and the resource validity.
                if (item is VehiclesAvailableCacheItem) {
                    state[item.location!!] = item
                } else {
                    state[item.location!!] = VehiclesAvailableCacheItem(date, cacheItemValidity, item)
                }
            }
        }
    }

    init {
        state = ConcurrentHashMap()
        // The resource integer is compared against differences of Date.getTime values, so it is a
        // number of milliseconds.
        cacheItemValidity = context.getResources().getInteger(ResourceIdsSetB.vehicleCacheValidity).toLong()
    }
}
