/*
 * Records whether bikes and cars are available at one location, and can be written to and read
 * from a Parcel or Java-serialized. The class is open so that the cache subclass can append its
 * own fields after these in the same parcel.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import android.os.Parcel
import android.os.Parcelable
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import java.io.Serializable

open class VehiclesAvailableItem : Parcelable, Serializable {
    /**
     * Nullable because the Parcel constructor can read a null location, even though the public
     * constructor requires one.
     */
    var location: Location?

    var isBikesAvailable: Boolean

    var isCarsAvailable: Boolean

    constructor(location: Location, bikesAvailable: Boolean, carsAvailable: Boolean) {
        this.location = location
        isBikesAvailable = bikesAvailable
        isCarsAvailable = carsAvailable
    }

    /**
     * Reads the location, then the bike byte, then the car byte, in the same order that
     * writeToParcel writes them. Any nonzero byte counts as true.
     */
    protected constructor(`in`: Parcel) {
        location = `in`.readParcelable(Location::class.java.getClassLoader())
        isBikesAvailable = `in`.readByte() != 0.toByte()
        isCarsAvailable = `in`.readByte() != 0.toByte()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(location, 0)
        dest.writeByte(if (isBikesAvailable) 1.toByte() else 0.toByte())
        dest.writeByte(if (isCarsAvailable) 1.toByte() else 0.toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehiclesAvailableItem> = object : Parcelable.Creator<VehiclesAvailableItem> {
            // Always builds a plain VehiclesAvailableItem. A parcel written by the cache subclass
            // must be read with that subclass's creator to keep its date and validity.
            override fun createFromParcel(`in`: Parcel): VehiclesAvailableItem {
                return VehiclesAvailableItem(`in`)
            }

            override fun newArray(size: Int): Array<VehiclesAvailableItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
