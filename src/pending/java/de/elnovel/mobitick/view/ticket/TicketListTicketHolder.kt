/*
 * Holds and fills one row of the ticket list. create inflates the row layout without attaching it,
 * since RecyclerView adds rows itself, and bind then sets the product name, icon and a multi-line
 * info text built from the ticket. The info text joins optional parts that each end in a line
 * break when present, plus padding breaks for missing ones, so rows keep a similar height.
 */
package de.elnovel.mobitick.view.ticket

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.formatDE
import de.elnovel.mobitick.common.formatMonthYear
import de.elnovel.mobitick.common.getDrawableIdentifierWithFallback
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.http.UsersTicketDto

class TicketListTicketHolder(
    var view: View,
    val context: Context,
    val resources: Resources
) : RecyclerView.ViewHolder(view) {

    var title: TextView = view.findViewById(R.id.title)
    var info: TextView = view.findViewById(R.id.info)
    var image: ImageView = view.findViewById(R.id.image)

    // One line break for every blank value, so that the info text keeps the same number of lines
    private fun fillWithNewLines(vararg values: String) =
        values.filter { it.isBlank() }.map { "\n" }.joinToString("")

    /**
     * The trailing break is added only to non-empty text, so a missing part adds no empty line.
     */
    private fun withNewLineIfNotEmpty(input: String) = if (input.isNotEmpty()) "$input\n" else input

    fun bind(ticket: UsersTicketDto): TicketListTicketHolder {
        title.text = ticket.productName
        image.setImageDrawable(
            VectorDrawableCompat.create(
                resources,
                ticket.productIcon.getDrawableIdentifierWithFallback(context),
                null
            )
        )

        val formatter = ProductAttributeFormatter(context)

        var cLabel = formatter.formatConsumer(ticket.productConsumer)
        val aboText =
            if (ticket.isAbo) context.getString(R.string.mt_ticket_history_abo, ticket.start.formatMonthYear()) else ""
        val startStationName = ticket.startStationName ?: ""

        // A positive streifenanzahl selects the Streifenkarte wording with that count and the
        // consumer name; zero or less formats the ticket's zones.
        val zLabel = if (ticket.streifenanzahl > 0) {
            formatter.formatZonesStreifenkarte(ticket.streifenanzahl, ticket.productConsumer.name)
        } else formatter.formatZones(ticket.zones)

        // The sale date is formatted as day.month.year hour:minute:second and then wrapped in the
        // history time string.
        val oldW = ticket.saleDate.formatDE("dd.MM.yyyy HH:mm:ss")
        val newW = context.getString(R.string.mt_ticket_history_time, oldW)
        val ticketNumber = ticket.ticketNumber ?: ""

        // Both labels present give the combined consumer-zone string, only a consumer label keeps
        // it, only a zone label replaces it, and neither gives an empty string.
        if (cLabel.isNotBlank() && zLabel.isNotBlank()) {
            cLabel = context.getString(R.string.mt_ticket_history_info_consumer_zone, cLabel, zLabel)
        } else if (cLabel.isNotBlank()) {
        } else if (zLabel.isNotBlank()) {
            cLabel = zLabel
        } else {
            cLabel = ""
        }

        // aboText is not counted for padding, so an abo row can be one line taller; with station
        // and number blank, fillWithNewLines adds two breaks.
        info.text = context.getString(
            R.string.mt_ticket_history_info,
            withNewLineIfNotEmpty(aboText),
            withNewLineIfNotEmpty(cLabel),
            withNewLineIfNotEmpty(startStationName),
            withNewLineIfNotEmpty(ticketNumber),
            newW,
            fillWithNewLines(cLabel, startStationName, ticketNumber)
        )
        // Returning the holder lets callers chain the bind call.
        return this
    }

    companion object {
        fun create(
                parent: ViewGroup,
                context: Context,
                resources: Resources,
        ): RecyclerView.ViewHolder =
            TicketListTicketHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.ticket_list_ticket, parent, false), context, resources
            )
    }
}
