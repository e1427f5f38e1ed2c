/*
 * A trip from one location to another, made of ordered connection parts. It carries scheduled
 * times plus realtime values read from the first and last part, along with ticket IDs, zones and
 * ring data. Derived properties prefer the predicted time and fall back to the scheduled one.
 * Parcel writing and reading handle a fixed sequence of fields in the same order.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import android.os.Parcel
import android.os.Parcelable
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import java.io.Serializable
import java.util.Date
import kotlin.math.max

class Connection : Parcelable, Serializable {

    /**
     * Adds each part's start and end in part order. The LinkedHashSet keeps first-seen order and
     * drops repeats, so a transfer station shared by two parts appears once. Every part must have
     * both endpoints set.
     */
    val allInvolvedLocations: Set<Location>
        get() {
            val locations = LinkedHashSet<Location>()
            if (connectionPartList != null && connectionPartList!!.isNotEmpty()) {
                for (cp in connectionPartList!!) {
                    locations.add(cp.from!!)
                    locations.add(cp.to!!)
                }
            }
            return locations
        }

    /**
     * Duration of connection in minutes with realtime data
     */
    val durationInMinutesWithRealtimeData: Int
        get() {
            val arrival = predictedArrival ?: arrival
            val departure = predictedDeparture ?: departure
            // If either time is missing, even after the fallback, the result is 1.
            if (arrival == null || departure == null) {
                return 1
            }
            // Milliseconds are cut down to whole minutes. For example, 10:00 to 10:25 gives
            // 1,500,000 / 1000 / 60 = 25. A 30-second gap truncates to 0 and a negative gap is
            // below 1; both are raised to 1.
            return max(((arrival.time - departure.time) / 1000 / 60).toInt(), 1)
        }

    val firstStation: Location?
        get() {
            // Skips footway parts and returns the start of the first remaining part that begins at
            // a station. It returns null if there is no such part or no part list.
            return connectionPartList?.find {
                it.connectionPartType != ConnectionPart.ConnectionPartType.FOOTWAY &&
                        it.from?.locationType == Location.LocationType.STATION
            }?.from
        }

    val lastStation: Location?
        get() {
            // The mirror of firstStation: it searches from the end and returns the arrival point
            // of the last non-footway part that ends at a station.
            return connectionPartList?.findLast {
                it.connectionPartType != ConnectionPart.ConnectionPartType.FOOTWAY &&
                        it.to?.locationType == Location.LocationType.STATION
            }?.to
        }

    /**
     * Taken from the last part. A part list that is non-null but empty gives null.
     */
    val predictedArrival: Date?
        get() {
            connectionPartList?.let {
                return connectionPartList!!.lastOrNull()?.predictedArrival
            }
            return null
        }

    /**
     * Taken from the first part. A part list that is non-null but empty gives null.
     */
    val predictedDeparture: Date?
        get() {
            connectionPartList?.let {
                return connectionPartList!!.firstOrNull()?.predictedDeparture
            }
            return null
        }

    /**
     * Real time arrival
     */
    val realtimeArrival: Date?
        get() {
            return predictedArrival ?: arrival
        }

    /**
     * Same fallback as realtimeArrival. This is the sort key used by LoadTripResult's comparator.
     */
    val realtimeDeparture: Date?
        get() {
            return predictedDeparture ?: departure
        }

    /**
     * uniqueId, zones and alternativeZones are not written to the parcel, so a copy read from a
     * parcel has their default values.
     */
    var uniqueId: Long = 0
    var efaTicketIDs: List<String> = emptyList()
    var zones: List<Int> = emptyList()
    var alternativeZones: List<Int> = emptyList()
    var from: Location? = null
    var to: Location? = null
    var departure: Date? = null
    var arrival: Date? = null
    var connectionPartList: MutableList<ConnectionPart>? = null
    var serverId: Long = 0
    var ringFrom: Int? = null
    var ringTo: Int? = null
    var bannerHash: String? = null

    constructor(): super() {
    }

    /**
     * Stores the given part list itself, not a copy. uniqueId and the zone lists keep their
     * defaults.
     */
    constructor(from: Location, to: Location, departure: Date, arrival: Date, connectionPartList: MutableList<ConnectionPart>, efaTicketIDs: List<String>, serverId: Long, ringFrom: Int?, ringTo: Int?, bannerHash: String): super() {
        this.from = from
        this.to = to
        this.departure = departure
        this.arrival = arrival
        this.connectionPartList = connectionPartList
        this.efaTicketIDs = efaTicketIDs
        this.serverId = serverId
        this.ringFrom = ringFrom
        this.ringTo = ringTo
        this.bannerHash = bannerHash
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * requires the same change in the other.
     */
    protected constructor(`in`: Parcel) {
        this.from = `in`.readParcelable(Location::class.java.getClassLoader())
        this.to = `in`.readParcelable(Location::class.java.getClassLoader())
        // -1 marks a missing date
        val tmpDeparture = `in`.readLong()
        this.departure = if (tmpDeparture == -1L) null else Date(tmpDeparture)
        val tmpArrival = `in`.readLong()
        this.arrival = if (tmpArrival == -1L) null else Date(tmpArrival)
        // readList fills an existing list, so an empty one is created first.
        this.connectionPartList = ArrayList<ConnectionPart>() as MutableList<ConnectionPart>
        `in`.readList(this.connectionPartList!!, ConnectionPart::class.java.getClassLoader())
        this.efaTicketIDs = ArrayList<String>() as List<String>
        `in`.readList(this.efaTicketIDs, ConnectionTicket::class.java.getClassLoader())
        this.serverId = `in`.readLong()
        this.ringFrom = `in`.readValue(Int::class.java.getClassLoader()) as Int?
        this.ringTo = `in`.readValue(Int::class.java.getClassLoader()) as Int?
        val bannerHashString = `in`.readString()
        // The writer stores null as an empty string, so both an empty and a null banner hash come
        // back as null.
        this.bannerHash = if (bannerHashString!!.isEmpty()) null else bannerHashString
    }

    fun hasBikes(): Boolean {
        // True when at least one part's product maps to TransportType.RAD.
        return connectionPartList != null && connectionPartList!!.filter { TransportType.findByProduct(it.product) == TransportType.RAD }.isNotEmpty()
    }

    /**
     * Matches parts by location id. A match on a part's start checks its departure-side notices,
     * and a match on its end checks its arrival-side notices. The two flags choose which kinds
     * count, so if both are false the result is always false.
     */
    fun locationHasZoomNotice(location: Location, filterEscalatorNotices: Boolean, filterElevatorNotices: Boolean): Boolean {
        if (this.connectionPartList == null || this.connectionPartList!!.isEmpty()) {
            return false
        }
        return this.connectionPartList!!.any {
            if (it.from?.id == location.id && ((filterEscalatorNotices && it.isZoomNoticeDepartureEscalator) || (filterElevatorNotices && it.isZoomNoticeDepartureElevator))) {
                return@any true
            }
            if (it.to?.id == location.id && ((filterEscalatorNotices && it.isZoomNoticeArrivalEscalator) || (filterElevatorNotices && it.isZoomNoticeArrivalElevator))) {
                return@any true
            }
            return@any false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.from, 0)
        dest.writeParcelable(this.to, 0)
        // -1 stands for a missing date, and the parcel constructor turns it back into null.
        dest.writeLong(if (this.departure != null) this.departure!!.getTime() else -1)
        dest.writeLong(if (this.arrival != null) this.arrival!!.getTime() else -1)
        dest.writeList(this.connectionPartList)
        dest.writeList(this.efaTicketIDs)
        dest.writeLong(this.serverId)
        // writeValue keeps a null ring apart from 0 when read back.
        dest.writeValue(this.ringFrom)
        dest.writeValue(this.ringTo)
        dest.writeString(if (this.bannerHash == null) "" else this.bannerHash)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Connection> = object : Parcelable.Creator<Connection> {
            override fun createFromParcel(source: Parcel): Connection {
                return Connection(source)
            }

            override fun newArray(size: Int): Array<Connection?> {
                return arrayOfNulls(size)
            }
        }
    }
}
