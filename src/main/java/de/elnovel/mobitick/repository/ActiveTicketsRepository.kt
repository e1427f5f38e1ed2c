package de.elnovel.mobitick.repository

import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.coroutine.getStringFlow
import de.elnovel.mobitick.model.ActiveTickets
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The value is stored as JSON produced by jsonSerializer, so any change to ActiveTickets must
 * still parse from previously saved strings.
 */
private const val SHARED_PREF_ACTIVE_TICKETS = "VALVINOR_ACTIVE_TICKETS"

class ActiveTicketsRepository(private val sharedPrefs: SharedPrefs) {


    private val jsonSerializer = Json()

    /**
     * Tries to parse JSON to active tickets object. If the parsing fails, return null.
     */
    internal fun parseFromJson(json: String?): ActiveTickets? {
        return try {
            val activeTickets = jsonSerializer.fromJson<ActiveTickets>(json ?: return null)
            val value = activeTickets.copy(
                    // every ticket is replaced by a fresh copy of itself
                    tickets = activeTickets.tickets.map {
                        it.copy()
                    }
            )

            value
        } catch (e: Exception) {
            null
        }
    }

    /**
     * @return flow to get active tickets updates
     */
    fun getActiveTicketsFlow(): Flow<ActiveTickets?> {
        // The default "null" for an unset key goes through the same parsing path as stored JSON.
        return sharedPrefs.getStringFlow(SHARED_PREF_ACTIVE_TICKETS, "null")
                .map { json ->
                    // parse the stored json into active tickets
                    parseFromJson(json)
                }
    }

    /**
     * @return the last saved active tickets state or null if the state was not set
     */
    fun getActivetTickets(): ActiveTickets? {
        return parseFromJson(sharedPrefs.getString(SHARED_PREF_ACTIVE_TICKETS, "null"))
    }

    /**
     * saved current state active tickets
     */
    fun setActiveTickets(activeTickets: ActiveTickets?) {
        sharedPrefs.apply {
            // Null is serialized as well, not removed, and reads back through parseFromJson.
            it.putString(SHARED_PREF_ACTIVE_TICKETS, jsonSerializer.toJson(activeTickets))
        }
    }
}
