/*
 * Wraps a list of Location objects so a whole path can travel through an Android Parcel.
 * writeToParcel writes the count first and then each location, and the Parcel constructor reads
 * them back in that same order through readLocations. Both sides must stay in step: an empty list
 * writes only a count of 0 and reads back as an empty list.
 */
package de.elnovel.mvgfahrinfo.muenchen.navigation

import android.os.Parcel
import android.os.Parcelable

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

class ParcelableLocationPath(var locations: List<Location>) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableLocationPath> = object : Parcelable.Creator<ParcelableLocationPath> {
            override fun createFromParcel(parcel: Parcel): ParcelableLocationPath = ParcelableLocationPath(parcel)

            override fun newArray(size: Int): Array<ParcelableLocationPath?> = arrayOfNulls(size)
        }

        private fun readLocations(parcel: Parcel): List<Location> {
            val locationsCount = parcel.readInt()
            val locations = mutableListOf<Location>()
            for (i in 0 until locationsCount) {
                // Reads with this class's class loader and casts each entry to Location, so any
                // other Parcelable at that position fails with a ClassCastException.
                locations.add(parcel.readParcelable<Parcelable>(ParcelableLocationPath::class.java.classLoader) as Location)
            }
            return locations
        }
    }

    protected constructor(parcel: Parcel)
            : this(readLocations(parcel))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(locations.size)
        for (i in 0 until locations.size) {
            dest.writeParcelable(locations[i], 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
