/*
 * Wraps a RoutingRequest together with two flags that mark whether its start and its destination
 * are the device's current position, so the three can move together through a Parcel or Java
 * serialization. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: first the request as a serialized object, then one byte per flag. The companion also
 * offers a field-by-field copy of a RoutingRequest, so a caller can build a changed request
 * without altering the one held here.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import android.os.Parcel
import android.os.Parcelable
import de.elnovel.mvgfahrplan.webservices.parameters.RoutingRequest
import java.io.Serializable

/**
 * Both flags are fixed at construction, and the wrapper never checks them against the request's
 * own coordinates.
 */
class RoutingRequestWrapper(val routingRequest: RoutingRequest, val isFromLocationIsCurrentPosition: Boolean, val isToLocationIsCurrentPosition: Boolean) : Parcelable, Serializable {
    /**
     * Reads in exactly the order writeToParcel writes: the serialized request, then the from-flag
     * byte, then the to-flag byte. Any nonzero byte counts as true. The cast throws if the
     * serialized object is not a RoutingRequest.
     */
    protected constructor(`in`: Parcel) : this(`in`.readSerializable() as RoutingRequest, `in`.readByte() != 0.toByte(), `in`.readByte() != 0.toByte()) {}

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(routingRequest)
        // Each flag is stored as a 1 or 0 byte, which matches the != 0 test on the read side.
        dest.writeByte(if (isFromLocationIsCurrentPosition) 1.toByte() else 0)
        dest.writeByte(if (isToLocationIsCurrentPosition) 1.toByte() else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoutingRequestWrapper> = object : Parcelable.Creator<RoutingRequestWrapper> {
            override fun createFromParcel(source: Parcel): RoutingRequestWrapper {
                return RoutingRequestWrapper(source)
            }

            override fun newArray(size: Int): Array<RoutingRequestWrapper?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Builds a new RoutingRequest from its no-argument constructor and copies the listed
         * properties one at a time, through setters or property assignments. Any property of
         * RoutingRequest that is not named here keeps whatever value that constructor gives it.
         * Reassigning a property on the returned copy leaves the source request unchanged.
         */
        fun cloneRoutingRequest(routingRequest: RoutingRequest): RoutingRequest {
            val clonedRequest = RoutingRequest()
            clonedRequest.isArrival = routingRequest.isArrival
            clonedRequest.setChangeLimit(routingRequest.changeLimit)
            clonedRequest.setExtraInformation(routingRequest.extraInformation)
            clonedRequest.setFromStreet(routingRequest.fromStreet)
            clonedRequest.setFromHouseNumber(routingRequest.fromHouseNumber)
            clonedRequest.setFromLatitude(routingRequest.fromLatitude)
            clonedRequest.setFromLongitude(routingRequest.fromLongitude)
            clonedRequest.setFromPlace(routingRequest.fromPlace)
            clonedRequest.setFromHouseNumber(routingRequest.fromHouseNumber)
            clonedRequest.setFromPlz(routingRequest.fromPlz)
            clonedRequest.setFromStation(routingRequest.fromStation)
            clonedRequest.setToStreet(routingRequest.toStreet)
            clonedRequest.setToHouseNumber(routingRequest.toHouseNumber)
            clonedRequest.setToLatitude(routingRequest.toLatitude)
            clonedRequest.setToLongitude(routingRequest.toLongitude)
            clonedRequest.setToPlace(routingRequest.toPlace)
            clonedRequest.setToHouseNumber(routingRequest.toHouseNumber)
            clonedRequest.setToPlz(routingRequest.toPlz)
            clonedRequest.setToStation(routingRequest.toStation)
            clonedRequest.setToStreet(routingRequest.toStreet)
            clonedRequest.setIsarCardRingFrom(routingRequest.isarCardRingFrom)
            clonedRequest.setIsarCardRingTo(routingRequest.isarCardRingTo)
            clonedRequest.setMaxTravelTimeFootwayToDestination(routingRequest.maxTravelTimeFootwayToDestination)
            clonedRequest.setMaxTravelTimeFootwayToStation(routingRequest.maxTravelTimeFootwayToStation)
            clonedRequest.setTime(routingRequest.time)
            clonedRequest.setLanguage(routingRequest.language)
            clonedRequest.isLineInformation = routingRequest.isLineInformation
            clonedRequest.isWheelchair = routingRequest.isWheelchair
            clonedRequest.isLowfloorVehicles = routingRequest.isLowfloorVehicles
            clonedRequest.isNoElevators = routingRequest.isNoElevators
            clonedRequest.isNoEscalators = routingRequest.isNoEscalators
            clonedRequest.isNoSolidStairs = routingRequest.isNoSolidStairs
            clonedRequest.isShowZoom = routingRequest.isShowZoom
            // Every transport-type switch is copied, so the copy carries the same transport-type
            // selection as the source.
            clonedRequest.isTransportTypeBoat = routingRequest.isTransportTypeBoat
            clonedRequest.isTransportTypeBus = routingRequest.isTransportTypeBus
            clonedRequest.isTransportTypeCable = routingRequest.isTransportTypeCable
            clonedRequest.isTransportTypeSBahn = routingRequest.isTransportTypeSBahn
            clonedRequest.isTransportTypeTrain = routingRequest.isTransportTypeTrain
            clonedRequest.isTransportTypeTram = routingRequest.isTransportTypeTram
            clonedRequest.isTransportTypeCallTaxi = routingRequest.isTransportTypeCallTaxi
            clonedRequest.isTransportTypeUnderground = routingRequest.isTransportTypeUnderground
            clonedRequest.walkSpeed = routingRequest.walkSpeed
            return clonedRequest
        }
    }
}
