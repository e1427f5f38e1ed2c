package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.repository

import android.content.Context

import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.Ticket
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.TicketList

/**
 * The repository is a storage provider for the [TicketList] object.
 *
 * It implements [ITicketRepository] and additionally stores the hash value of the
 * ticket list in the preferences.
 *
 * @property context context used to get the database instance and preferences
 */
class TicketRepository(
    val context: Context
) : ITicketRepository {

    var ticketList: TicketList = TicketList()

    var ticketDatabase: TicketDatabase
    var ticketDao: TicketDao

    init {
        // Throws NullPointerException if getInstance returns null, so no repository exists without
        // a database.
        ticketDatabase = TicketDatabase.getInstance(context)!!
        ticketDao = ticketDatabase.ticketDao()
        // Loading here means get() returns the stored tickets and hash right after construction.
        load()
    }

    fun load() {
        ticketList.hash = PreferencesRepository.getCurrentTicketListHash(context)
        ticketList.allTickets = convert(ticketDao.getAll())
    }

    /**
     * Returns the current ticket list.
     */
    override fun get(): TicketList {
        return ticketList
    }

    /**
     * Updates and persists the internal ticket list.
     */
    override fun save(ticketList: TicketList) {
        // Store the hash value, then replace all stored tickets.
        if (ticketList.hash != null) {
            // A null hash leaves the previously stored hash unchanged.
            PreferencesRepository.commitTicketListHashToSharedPreferences(context, ticketList.hash!!)
        }

        // Clearing first leaves the table holding exactly the new list's tickets.
        ticketDao.deleteAll()
        ticketList.allTickets.forEach { ticket ->
            ticketDao.insert(TicketEntity.fromTicket(ticket))
        }

        // The passed object itself is kept, not a copy.
        this.ticketList = ticketList
    }

    private fun convert(ticketEntities: List<TicketEntity>): List<Ticket> {
        return ticketEntities.map { entity ->
            entity.toTicket()
        }
    }
}
