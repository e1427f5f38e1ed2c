package de.elnovel.mvgfahrinfo.muenchen.common.modules.alarm.model

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

/**
 * A departure alarm: its id (also the notification id), the text shown, the departure it warns of
 * and the delay after which it fires.
 */
class Alarm() : Parcelable {
    var id: Int? = null
    var message: String? = null
    var eventTime: Date? = null
    var alarmTriggerInMillis: Long = 0

    private constructor(parcel: Parcel) : this() {
        id = parcel.readValue(Int::class.java.classLoader) as Int?
        message = parcel.readString()
        eventTime = (parcel.readValue(Long::class.java.classLoader) as Long?)?.let { Date(it) }
        alarmTriggerInMillis = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(message)
        dest.writeValue(eventTime?.time)
        dest.writeLong(alarmTriggerInMillis)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Alarm> = object : Parcelable.Creator<Alarm> {
            override fun createFromParcel(source: Parcel): Alarm = Alarm(source)
            override fun newArray(size: Int): Array<Alarm?> = arrayOfNulls(size)
        }
    }
}
