/*
 * Row holder for the ticket list that shows a month-and-year heading from a sale date; the create
 * factory inflates the header layout for a parent.
 */
package de.elnovel.mobitick.view.ticket

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.formatMonthYear

import java.util.Date

class TicketListHeaderHolder(
        var view: View
) : RecyclerView.e0_2(view) {

    var date: TextView = view.findViewById(R.id_2.date)

    fun bind(saleDate: Date?) {
        // A null date clears the text, so a reused row shows no stale heading.
        date.text = saleDate?.formatMonthYear() ?: ""
    }

    companion object {
        fun create(parent: ViewGroup): RecyclerView.e0_2 {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.ticket_list_header, parent, false)
            return TicketListHeaderHolder(view)
        }
    }
}
