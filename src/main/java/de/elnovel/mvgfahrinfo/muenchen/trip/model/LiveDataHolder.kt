/*
 * Keeps the latest live data entry per departure id in insertion order. Updates can replace
 * entries or clear their delays, and the entries belonging to one connection's parts can be picked
 * out. Observer support comes from ObservableDataHolder, though nothing here notifies the
 * observers.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

class LiveDataHolder : ObservableDataHolder {
    val liveDataEntries: MutableMap<String, LiveDataEntry> = LinkedHashMap()

    constructor() {}
    constructor(liveDataEntries: List<LiveDataEntry>) : this() {
        init(liveDataEntries)
    }

    private fun init(liveDataEntries: Collection<LiveDataEntry>?) {
        if (liveDataEntries != null && !liveDataEntries.isEmpty()) {
            for (liveDataEntry in liveDataEntries) {
                // A later entry with the same departure id replaces the earlier one.
                this.liveDataEntries[liveDataEntry.departureId] = liveDataEntry
            }
        }
    }

    fun addNewEntries(invalidateOld: Boolean, vararg liveDataEntry: LiveDataEntry) {
        if (liveDataEntry.size > 0) {
            // Updates lock on the map itself. init runs only from the constructor.
            synchronized(liveDataEntries) {
                for (entry in liveDataEntry) {
                    liveDataEntries[entry.departureId] = entry
                }
                if (invalidateOld) {
                    // entries not delivered in this update lose their delay
                    for (entry in liveDataEntries.values) {
                        // contains compares by equals, so a stored entry that was delivered in
                        // this call, or is equal to one, keeps its delay.
                        if (!liveDataEntry.contains(entry)) {
                            entry.delay = null
                        }
                    }
                }
            }
        }
    }

    fun entriesByConnection(connection: Connection): Map<String?, LiveDataEntry> {
        val entries: MutableMap<String?, LiveDataEntry> = LinkedHashMap()
        val connectionParts = connection.connectionPartList
        if (connectionParts != null) {
            // The result follows the order of the connection parts. Parts without live data are
            // skipped.
            for (part in connectionParts) {
                val liveDataEntry = liveDataEntries[part.departureId]
                if (liveDataEntry != null) {
                    entries[liveDataEntry.departureId] = liveDataEntry
                }
            }
        }
        return entries
    }
}
