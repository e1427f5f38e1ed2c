/*
 * Extends a vehicle-availability item with the time it was stored and how long it stays valid,
 * both in milliseconds. The Parcel constructor lets the parent read its fields first and then
 * reads the date and the validity. This mirrors writeToParcel, which writes the parent's part
 * before its own two values.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

class VehiclesAvailableCacheItem : VehiclesAvailableItem {
    private var date: Date?
    private var validity = 0L

    constructor(date: Date, validity: Long, vehiclesAvailableItem: VehiclesAvailableItem) : super(vehiclesAvailableItem.location!!, vehiclesAvailableItem.isBikesAvailable, vehiclesAvailableItem.isCarsAvailable) {
        this.date = date
        this.validity = validity
    }

    protected constructor(`in`: Parcel) : super(`in`) {
        val tmpDate = `in`.readLong()
        date = if (tmpDate == -1L) null else Date(tmpDate)
        validity = `in`.readLong()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * An entry is expired only when strictly more than validity ms have passed since date. For
     * example, with a validity of 60000 and a date of 10:00:00.000, a cutoff of 10:01:00.000 is
     * still valid and 10:01:00.001 is expired. The method needs a non-null date.
     */
    fun isExpired(cutOffDate: Date): Boolean {
        return cutOffDate.getTime() - date!!.getTime() > validity
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        // -1 stands for a missing date and is read back as null.
        dest.writeLong(if (date != null) date!!.getTime() else -1)
        dest.writeLong(validity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehiclesAvailableCacheItem> = object : Parcelable.Creator<VehiclesAvailableCacheItem> {
            override fun createFromParcel(`in`: Parcel): VehiclesAvailableCacheItem {
                return VehiclesAvailableCacheItem(`in`)
            }

            override fun newArray(size: Int): Array<VehiclesAvailableCacheItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
