/*
 * Models one leg of a trip, either a footway or a transportation leg, with scheduled and predicted
 * times, route geometry, stops, messages and boarding hints. The realtime getters prefer predicted
 * times over scheduled ones, and the delay and duration methods derive whole minutes from these
 * pairs. Instances cross Android component boundaries as Parcelable: writeToParcel emits fields in
 * a fixed order and the protected Parcel constructor reads them back in that same order, with -1
 * standing in for null times, enum ordinals and stop position numbers. uniqueId folds a subset of
 * the identifying fields into one int.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import android.os.Parcel
import android.os.Parcelable
import app.helpers.OccupancyLevel
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import java.io.Serializable
import java.util.Date

class ConnectionPart() : Parcelable, Serializable {
    /**
     * The only field holding another ConnectionPart; writeToParcel writes it between notifications
     * and distance, so the reader must consume it at that point.
     */
    var noChangeRequiredConnectionPart: ConnectionPart? = null
    var from: Location? = null
    var to: Location? = null
    var path: List<Location>? = null
    var interchangePath: List<Location>? = null
    var departure: Date? = null
    var arrival: Date? = null

    var predictedDeparture: Date? = null
    var predictedArrival: Date? = null
    var product: String? = null
    var label: String? = null

    var trainType: String? = null
    var connectionPartType: ConnectionPartType? = null
    var departureId: String? = null
    var destination: String? = null
    var isSev: Boolean = false
    var isZoomNoticeDeparture: Boolean = false
    var isZoomNoticeArrival: Boolean = false
    var distance: Int = 0
    var departureStopPositionNumber: Int? = null
    var arrivalStopPositionNumber: Int? = null
    var stops: List<StopOver>? = null
    var displayInfoMessage: String? = null
    var occupancy: OccupancyLevel = OccupancyLevel.UNKNOWN
    var exitLetter: String? = null
    var isZoomNoticeArrivalElevator: Boolean = false
    var isZoomNoticeArrivalEscalator: Boolean = false
    var isZoomNoticeDepartureElevator: Boolean = false
    var isZoomNoticeDepartureEscalator: Boolean = false

    var notifications: List<Message>? = null

    /**
     * Falls back to the scheduled arrival when no prediction exists; it is null only when both
     * values are null.
     */
    val realtimeArrival: Date?
        get() {
            return predictedArrival ?: arrival
        }

    val realtimeDeparture: Date?
        get() {
            return predictedDeparture ?: departure
        }

    enum class ConnectionPartType {
        FOOTWAY,
        TRANSPORTATION
    }

    /**
     * serverId is stored as departureId. isSev, distance, stop position numbers, notifications,
     * displayInfoMessage and exitLetter keep their defaults here.
     */
    constructor(
        from: Location,
        to: Location,
        path: List<Location>,
        interchangePath: List<Location>,
        departure: Date,
        arrival: Date,
        predictedDeparture: Date,
        predictedArrival: Date,
        product: String,
        trainType: String,
        label: String,
        connectionPartType: ConnectionPartType,
        serverId: String,
        destination: String,
        zoomNoticeDeparture: Boolean,
        zoomNoticeArrival: Boolean,
        stops: List<StopOver>,
        occupancy: OccupancyLevel
    ) : this() {
        this.from = from
        this.to = to
        this.path = path
        this.interchangePath = interchangePath
        this.departure = departure
        this.arrival = arrival
        this.predictedDeparture = predictedDeparture
        this.predictedArrival = predictedArrival
        this.product = product
        this.trainType = trainType
        this.label = label
        this.connectionPartType = connectionPartType
        departureId = serverId
        this.destination = destination
        isZoomNoticeDeparture = zoomNoticeDeparture
        isZoomNoticeArrival = zoomNoticeArrival
        this.stops = stops
        this.occupancy = occupancy
    }

    /**
     * Every read must match the order and type of the corresponding write in writeToParcel;
     * reading one field out of step shifts all later reads.
     */
    protected constructor(parcel: Parcel) : this() {
        from = parcel.readParcelable<Location>(ConnectionPart::class.java.classLoader)
        to = parcel.readParcelable<Location>(ConnectionPart::class.java.classLoader)
        path = parcel.createTypedArrayList(Location.CREATOR)
        interchangePath = parcel.createTypedArrayList(Location.CREATOR)

        val departureTime = parcel.readLong()
        // A value of -1L is the marker writeToParcel uses for a null Date.
        departure = if (departureTime == -1L) null else Date(departureTime)
        val arrivalTime = parcel.readLong()
        arrival = if (arrivalTime == -1L) null else Date(arrivalTime)

        val predictedDepartureTime = parcel.readLong()
        predictedDeparture =
            if (predictedDepartureTime == -1L) null else Date(predictedDepartureTime)
        val predictedArrivalTime = parcel.readLong()
        predictedArrival = if (predictedArrivalTime == -1L) null else Date(predictedArrivalTime)

        product = parcel.readString()
        label = parcel.readString()
        trainType = parcel.readString()
        val typeIndex = parcel.readInt()
        // The ordinal is used as an index into values(), so reordering the enum constants changes
        // how existing parcels are decoded.
        connectionPartType = if (typeIndex == -1) null else ConnectionPartType.values()[typeIndex]

        departureId = parcel.readString()
        destination = parcel.readString()
        // Booleans travel as a single byte, and any nonzero value reads as true.
        isSev = parcel.readByte().toInt() != 0
        isZoomNoticeDeparture = parcel.readByte().toInt() != 0
        isZoomNoticeArrival = parcel.readByte().toInt() != 0
        val stopList: MutableList<StopOver> = ArrayList()
        // readList fills the fresh ArrayList rather than returning a list.
        parcel.readList(stopList, ConnectionPart::class.java.classLoader)
        stops = stopList
        val notificationsList: MutableList<Message> = ArrayList()
        parcel.readList(notificationsList, ConnectionPart::class.java.classLoader)
        notifications = notificationsList
        // The nested part is read past but not restored
        parcel.readParcelable<ConnectionPart>(ConnectionPart::class.java.classLoader)
        distance = parcel.readInt()

        val departureStopPositionInt = parcel.readInt()
        departureStopPositionNumber =
            if (departureStopPositionInt == -1) null else departureStopPositionInt
        val arrivalStopPositionInt = parcel.readInt()
        arrivalStopPositionNumber =
            if (arrivalStopPositionInt == -1) null else arrivalStopPositionInt
        displayInfoMessage = parcel.readString()
        occupancy =
            OccupancyLevel.valueOf(parcel.readString() ?: OccupancyLevel.UNKNOWN.name)
        exitLetter = parcel.readString()

    }

    /**
     * Integer division truncates toward zero. A prediction of 10:07:30 against a schedule of
     * 10:05:00 gives 150000 ms, which becomes 2 minutes. Early arrivals give negative values, and
     * 0 is returned when either time is missing.
     */
    fun calculateArrivalDelayInMinutes(): Long {
        var delay: Long = 0
        predictedArrival?.let { predicted ->
            arrival?.let {
                delay = (predicted.time - it.time) / 1000 / 60
            }
        }
        return delay
    }

    /**
     * Same arithmetic as the arrival delay, applied to departure times.
     */
    fun calculateDepartureDelayInMinutes(): Long {
        var delay: Long = 0
        predictedDeparture?.let { predicted ->
            departure?.let {
                delay = (predicted.time - it.time) / 1000 / 60
            }
        }
        return delay
    }

    fun calculateConnectionDurationInMinutes(): Int {
        // !! throws when both the predicted and the scheduled time are missing on either end.
        // Example: a 20-minute leg gives 1200000 ms, then 1200 s, then 20. A 30-second leg gives
        // 0, which maxOf raises to 1.
        return maxOf(((realtimeArrival!!.time - realtimeDeparture!!.time).toInt() / 1000) / 60, 1)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(from, 0)
        parcel.writeParcelable(to, 0)
        parcel.writeTypedList(path)
        parcel.writeTypedList(interchangePath)
        // Null Dates become -1L, which the Parcel constructor maps back to null.
        parcel.writeLong(departure?.time ?: -1L)
        parcel.writeLong(arrival?.time ?: -1L)

        parcel.writeLong(predictedDeparture?.time ?: -1L)
        parcel.writeLong(predictedArrival?.time ?: -1L)
        parcel.writeString(product)
        parcel.writeString(label)
        parcel.writeString(trainType)
        // Writes -1 for a null type; the reader checks for this value before indexing values().
        parcel.writeInt(connectionPartType?.ordinal ?: -1)
        parcel.writeString(departureId)
        parcel.writeString(destination)
        parcel.writeByte((if (isSev) 1 else 0).toByte())
        parcel.writeByte((if (isZoomNoticeDeparture) 1 else 0).toByte())
        parcel.writeByte((if (isZoomNoticeArrival) 1 else 0).toByte())
        parcel.writeList(stops)
        parcel.writeList(notifications)
        parcel.writeParcelable(noChangeRequiredConnectionPart, 0)
        parcel.writeInt(distance)
        parcel.writeInt(departureStopPositionNumber ?: -1)
        parcel.writeInt(arrivalStopPositionNumber ?: -1)
        // A null message is written as an empty string, so after a round trip it comes back as ""
        // rather than null.
        parcel.writeString(displayInfoMessage ?: "")
        parcel.writeString(occupancy.name)
        parcel.writeString(exitLetter)
    }

    /**
     * Uses the usual multiply-by-31 accumulation, with int overflow wrapping silently and null
     * fields contributing 0. Predicted times, interchangePath, stops and departureId are left out,
     * so the value does not change when realtime predictions update.
     */
    fun uniqueId(): Int {
        var result = 0
        result = (result * 31) + (from?.hashCode() ?: 0)
        result = (result * 31) + (to?.hashCode() ?: 0)
        result = (result * 31) + (path?.hashCode() ?: 0)
        result = (result * 31) + (departure?.hashCode() ?: 0)
        result = (result * 31) + (arrival?.hashCode() ?: 0)
        result = (result * 31) + (product?.hashCode() ?: 0)
        result = (result * 31) + (trainType?.hashCode() ?: 0)
        result = (result * 31) + (label?.hashCode() ?: 0)
        result = (result * 31) + (connectionPartType?.hashCode() ?: 0)
        result = (result * 31) + (destination?.hashCode() ?: 0)
        return result
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ConnectionPart?> =
            object : Parcelable.Creator<ConnectionPart?> {
                override fun createFromParcel(source: Parcel): ConnectionPart {
                    return ConnectionPart(source)
                }

                // Returns an array of nulls of the requested size for the platform to fill.
                override fun newArray(size: Int): Array<ConnectionPart?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
