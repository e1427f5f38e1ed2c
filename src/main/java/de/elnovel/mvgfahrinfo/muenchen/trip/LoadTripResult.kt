/*
 * Bundles the connections found for one routing request with that request, and can pass both
 * through an Android Parcel. Connections built from a list are sorted by realtime departure.
 * Connections read from a parcel keep the order in which they were written.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip

import android.os.Parcel
import android.os.Parcelable
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection
import de.elnovel.mvgfahrinfo.muenchen.trip.model.RoutingRequestWrapper
import java.io.Serializable

class LoadTripResult : Parcelable, Serializable {

    var connections: MutableList<Connection>? = null
        private set
    var request: RoutingRequestWrapper? = null
        private set

    /**
     * Copies the input into a new mutable list, so sorting never reorders the caller's list. The
     * sort runs before the request is stored.
     */
    constructor(connections: List<Connection>, request: RoutingRequestWrapper) {
        this.connections = connections.toMutableList()
        sortConnections()
        this.request = request
    }

    /**
     * Reads the request first and then the connections, the same order that writeToParcel writes
     * them. The two must stay in step. No sort runs here.
     */
    protected constructor(`in`: Parcel) {
        request = `in`.readParcelable(RoutingRequestWrapper::class.java.getClassLoader())
        connections = `in`.createTypedArrayList(Connection.CREATOR)
    }

    fun sortConnections() {
        val connections = connections
        connections?.let {
            // Empty and one-element lists are left as they are.
            if (connections.size > 1) {
                connections.sortWith(LoadTripResult.RealtimeDepartureComparator<Connection>())
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.request, 0)
        dest.writeTypedList(this.connections)
    }

    /**
     * Orders connections by realtimeDeparture, earliest first. Every connection must have a
     * predicted or scheduled departure, because a null value throws during the sort.
     */
    internal class RealtimeDepartureComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as Connection).realtimeDeparture!!, (o2 as Connection).realtimeDeparture!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LoadTripResult> = object : Parcelable.Creator<LoadTripResult> {
            override fun createFromParcel(source: Parcel): LoadTripResult {
                return LoadTripResult(source)
            }

            override fun newArray(size: Int): Array<LoadTripResult?> {
                return arrayOfNulls(size)
            }
        }
    }
}
