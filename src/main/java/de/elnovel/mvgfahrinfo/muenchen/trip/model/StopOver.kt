/*
 * Holds one stop on a trip, made up of its location, a time and two optional delay values, and
 * moves it through a Parcel. Parcel primitives cannot be null, so a missing time or delay is
 * written as -1 and turned back into null when read. For that reason the write and read sides must
 * keep the same field order.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import android.os.Parcel
import android.os.Parcelable
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import java.io.Serializable
import java.util.Date

class StopOver : Parcelable, Serializable {
    constructor() {}
    protected constructor(`in`: Parcel) {
        location = `in`.readParcelable(StopOver::class.java.getClassLoader())
        val tmpTime = `in`.readLong()
        time = if (tmpTime == -1L) null else Date(tmpTime)
        var tmpDelay: Int = `in`.readInt()
        // A delay stored as exactly -1 reads back as null, the same as a missing delay. The same
        // rule applies to arrDelay below.
        delay = if (tmpDelay == -1) null else tmpDelay
        tmpDelay = `in`.readInt()
        arrDelay = if (tmpDelay == -1) null else tmpDelay
    }

    var location: Location? = null
    var time: Date? = null
    var delay: Int? = null
    var arrDelay: Int? = null
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(location, 0)
        dest.writeLong(if (time != null) time!!.getTime() else -1)
        dest.writeInt(if (delay != null) delay!! else -1)
        dest.writeInt(if (arrDelay != null) arrDelay!! else -1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StopOver> = object : Parcelable.Creator<StopOver> {
            override fun createFromParcel(source: Parcel): StopOver {
                return StopOver(source)
            }

            override fun newArray(size: Int): Array<StopOver?> {
                return arrayOfNulls(size)
            }
        }
    }
}
