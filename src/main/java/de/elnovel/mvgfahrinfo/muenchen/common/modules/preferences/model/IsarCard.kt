/*
 * Holds an optional ring range and zone range for a fare card, with every bound nullable and unset
 * by default. It can be passed between Android components as a Parcelable and is also marked
 * Serializable. The private Parcel constructor must read the four values in the same order that
 * writeToParcel writes them. isSet checks only the zone bounds, and getZoneString turns a zone
 * into display text.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class IsarCard()  : Parcelable, Serializable{
    private var ringFrom: Int? = null
    private var ringTo: Int? = null

    private var zoneFrom: Int? = null
    private var zoneTo: Int? = null

    private constructor(parcel: Parcel) : this() {
        // Reads in write order: ring from, ring to, zone from, zone to. readValue keeps nulls, so
        // an unset bound is still null after the round trip.
        ringFrom = parcel.readValue(Int::class.java.classLoader) as Int?
        ringTo = parcel.readValue(Int::class.java.classLoader) as Int?
        zoneFrom = parcel.readValue(Int::class.java.classLoader) as Int?
        zoneTo = parcel.readValue(Int::class.java.classLoader) as Int?
    }

    fun setRingFrom(ringFrom: Int?) {
        this.ringFrom = ringFrom
    }

    fun setRingTo(ringTo: Int?) {
        this.ringTo = ringTo
    }

    fun setZoneFrom(zoneFrom: Int?) {
        this.zoneFrom = zoneFrom
    }

    fun setZoneTo(zoneTo: Int?) {
        this.zoneTo = zoneTo
    }



    /**
     * True only when both zone bounds are present; ring bounds are ignored, so a card with only
     * rings set counts as unset.
     */
    fun isSet(): Boolean{
        return(zoneFrom != null && zoneTo != null)
    }

    fun getZoneFrom(): Int?{
        return zoneFrom
    }

    fun getZoneFromAsString(): String {
        return getZoneString(zoneFrom)
    }

    fun getZoneTo(): Int? {
        return zoneTo
    }

    fun getZoneToAsString(): String {
       return getZoneString(zoneTo)
    }

    fun getRingFrom(): Int? {
        return ringFrom
    }

    fun getRingTo(): Int? {
        return ringTo
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(ringFrom)
        dest.writeValue(ringTo)
        dest.writeValue(zoneFrom)
        dest.writeValue(zoneTo)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IsarCard> = object : Parcelable.Creator<IsarCard> {
            override fun createFromParcel(source: Parcel): IsarCard {
                return IsarCard(source)
            }

            override fun newArray(size: Int): Array<IsarCard?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Null gives an empty string and zone 0 gives "M"; any other value prints as its number,
         * so 2 becomes "2".
         */
        fun getZoneString(zone: Int?): String{
            if (zone == null) return ""
            if (zone == 0) return "M"
            return zone.toString()
        }
    }

}
