/*
 * Holds one fare option for a connection: price, currency, ticket name, tariff and comfort level,
 * zones, and flags for child, mobile, active and season tickets. It can pass between Android
 * components as a Parcelable or be written by Java serialization. The public constructor fills
 * every field except shopUrl, which stays null until it is set. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because a Parcel stores no field
 * names.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ConnectionTicket : Parcelable, Serializable {

    var isForChild: Boolean = false
    var fare: Float = 0f
    /**
     * The nullable strings have no initializer, so each constructor must assign every one of them.
     */
    var currency: String?
    var ticketName: String?
    var tarifLevel: String?
    var comfortLevel: String?
    var isActive: Boolean = true
    var unitName: String?
    var units: String?
    var zones: String?
    var displayText: String?
    var isMobile: Boolean = false
    var duration: String?
    var shopUrl: String? = null
    var isSeasonTicket: Boolean = false

    constructor(
        forChild: Boolean,
        fare: Float,
        currency: String,
        ticketName: String,
        tarifLevel: String,
        comfortLevel: String,
        active: Boolean,
        unitName: String,
        units: String,
        zones: String,
        displayText: String,
        mobile: Boolean,
        duration: String,
        seasonTicket: Boolean
    ) {
        this.isForChild = forChild
        this.fare = fare
        this.currency = currency
        this.ticketName = ticketName
        this.tarifLevel = tarifLevel
        this.comfortLevel = comfortLevel
        this.isActive = active
        this.unitName = unitName
        this.units = units
        this.zones = zones
        this.displayText = displayText
        this.isMobile = mobile
        this.duration = duration
        this.isSeasonTicket = seasonTicket
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each boolean is packed into one byte, 1 for true and 0 for false. The Parcel constructor
        // turns any non-zero byte back into true.
        dest.writeByte((if (this.isForChild) 1 else 0).toByte())
        dest.writeFloat(this.fare)
        dest.writeString(this.currency)
        dest.writeString(this.ticketName)
        dest.writeString(this.tarifLevel)
        dest.writeString(this.comfortLevel)
        dest.writeByte((if (this.isActive) 1 else 0).toByte())
        dest.writeString(this.unitName)
        dest.writeString(this.units)
        dest.writeString(this.zones)
        dest.writeString(this.displayText)
        dest.writeByte((if (this.isMobile) 1 else 0).toByte())
        dest.writeString(this.duration)
        // shopUrl sits between duration and isSeasonTicket, so the reader must take it at the same
        // place or every later field shifts.
        dest.writeString(this.shopUrl)
        dest.writeByte((if (this.isSeasonTicket) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConnectionTicket> =
            object : Parcelable.Creator<ConnectionTicket> {
                override fun createFromParcel(source: Parcel): ConnectionTicket {
                    return ConnectionTicket(source)
                }

                override fun newArray(size: Int): Array<ConnectionTicket?> {
                    return arrayOfNulls(size)
                }
            }
    }

    protected constructor(`in`: Parcel) {
        this.isForChild = `in`.readByte().toInt() != 0
        this.fare = `in`.readFloat()
        this.currency = `in`.readString()
        this.ticketName = `in`.readString()
        this.tarifLevel = `in`.readString()
        this.comfortLevel = `in`.readString()
        this.isActive = `in`.readByte().toInt() != 0
        this.unitName = `in`.readString()
        this.units = `in`.readString()
        this.zones = `in`.readString()
        this.displayText = `in`.readString()
        this.isMobile = `in`.readByte().toInt() != 0
        this.duration = `in`.readString()
        this.shopUrl = `in`.readString()
        this.isSeasonTicket = `in`.readByte().toInt() != 0
    }
}
