/*
 * Contract for loading, inside a coroutine, the tickets a widget displays.
 */
package de.elnovel.mobitick.widgets

import android.content.Context
import de.elnovel.mobitick.model.Ticket

interface WidgetTicketProvider {
    suspend fun provideTickets(context: Context): List<Ticket>
}
