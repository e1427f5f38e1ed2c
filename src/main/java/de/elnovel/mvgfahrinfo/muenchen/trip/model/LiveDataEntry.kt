/*
 * Holds the live state of one departure, its delay and whether it is cancelled, keyed by
 * departureId. It can be sent as a Parcelable or serialized.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class LiveDataEntry : Parcelable, Serializable {

    var departureId: String
    var delay: Int? = null
    var isCancelled: Boolean = false

    constructor(departureId: String, delay: Int?, isCancelled: Boolean) {
        this.departureId = departureId
        this.delay = delay
        this.isCancelled = isCancelled
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two entries are equal only when id, delay and cancelled flag all match. hashCode uses just
     * the id, which stays consistent because equal entries always share an id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || LiveDataEntry::class.java != other.javaClass) {
            return false
        }
        val entry = other as LiveDataEntry
        return departureId == entry.departureId && delay == entry.delay && isCancelled == entry.isCancelled
    }

    override fun hashCode(): Int {
        return departureId.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(departureId)
        // Int.MIN_VALUE marks a missing delay
        dest.writeInt(if (delay == null) Int.MIN_VALUE else delay!!)
        // Cancellation is written as an int, 1 or 0, and is read back as true only for 1.
        dest.writeInt(if (isCancelled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveDataEntry> = object : Parcelable.Creator<LiveDataEntry> {
            override fun createFromParcel(parcel: Parcel): LiveDataEntry {
                return LiveDataEntry(parcel)
            }

            override fun newArray(size: Int): Array<LiveDataEntry?> {
                return arrayOfNulls(size)
            }
        }
    }

    protected constructor(parcel: Parcel) {
        departureId = ""
        // The !! throws if the Parcel holds a null string at this position.
        departureId = parcel.readString()!!
        delay = parcel.readInt()
        // This reverses the sentinel written by writeToParcel and restores a null delay.
        if (delay != null && delay == Int.MIN_VALUE) {
            delay = null
        }
        isCancelled = parcel.readInt() == 1
    }
}
