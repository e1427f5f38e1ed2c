/*
 * Keeps the current trip search result and merges each new page of connections into it, so earlier
 * or later searches extend one list instead of replacing it. updateResult must have stored a
 * result before the date getters are called, since they dereference it with !!.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import de.elnovel.mvgfahrinfo.muenchen.trip.LoadTripResult
import app.helpers.Retry
import trip.history.ConnectionSearch
import app.trip.loading.TripSearchLoader
import java.util.Date

class LoadTripResultHolder {
    private var loadTripResult: LoadTripResult? = null

    fun result(): LoadTripResult? {
        return loadTripResult
    }

    fun getArrivalDateOfFirstConnection(): Date {
        return if (loadTripResult!!.connections!!.isEmpty()) Date() else loadTripResult!!.connections!![0].arrival!!
    }

    fun getDepartureDateOfLastConnection(): Date {
        return if (loadTripResult!!.connections!!.isEmpty()) Date() else loadTripResult!!.connections!![loadTripResult!!.connections!!.size - 1].departure!!
    }

    /**
     * Returns how many connections are new. With 5 incoming connections, 2 of which share a
     * uniqueId with stored ones, it returns 3. A first call, or a null direction, just stores the
     * result and returns 0.
     */
    fun updateResult(tripResult: LoadTripResult, relatedType: ConnectionSearch.SearchDirection?): Int {
        var countAdded = 0
        if (loadTripResult != null && relatedType != null) {
            val existingConnections = loadTripResult!!.connections
            // keep the existing connections within the loader limit
            if (relatedType == ConnectionSearch.SearchDirection.EARLIER) {
                while (existingConnections!!.size > TripSearchLoader.limit) {
                    existingConnections.removeLast()
                }
            } else {
                while (existingConnections!!.size > TripSearchLoader.limit) {
                    existingConnections.removeFirst()
                }
            }
            var countDeletions = 0
            for (newConnection in tripResult.connections!!) {
                // find same trip connection
                for (existingConnection in existingConnections) {

                    // trip connections with the same uid are the same
                    if (newConnection.uniqueId == existingConnection.uniqueId) {
                        existingConnections.remove(existingConnection)
                        ++countDeletions
                        // Leaving the inner loop right after remove avoids iterating a list that
                        // was just changed. The stored copy is dropped so the new one wins.
                        break
                    }
                }
            }
            countAdded = tripResult.connections!!.size - countDeletions
            if (relatedType == ConnectionSearch.SearchDirection.EARLIER) {
                tripResult.connections!!.addAll(existingConnections)
            } else {
                tripResult.connections!!.addAll(0, existingConnections)
            }
            // Sorting after the merge restores the order, whichever end the old connections were
            // added to.
            tripResult.sortConnections()
        }
        loadTripResult = tripResult
        return countAdded
    }

    fun connectionIdsOfResult(): List<Long> {
        val idList: MutableList<Long> = ArrayList()
        if (loadTripResult != null) {
            Retry.retry(3, 20) {
                // Clearing first means a repeated run of the block starts from an empty list.
                idList.clear()
                for (connection in loadTripResult!!.connections!!) {
                    idList.add(connection.serverId)
                }
            }
        }
        return idList
    }

    fun routingRequestOfExistingResult(): RoutingRequestWrapper? {
        return if (loadTripResult != null) loadTripResult!!.request else null
    }
}
