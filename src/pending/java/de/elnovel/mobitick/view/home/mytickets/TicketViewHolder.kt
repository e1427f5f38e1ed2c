/*
 * Binds one ticket row. bind fills the image, title, consumer, zones, counter and click handler,
 * while bindPartially refreshes only the counter when it gets the RemainingValidity payload. The
 * counter shows the start day for future tickets, the remaining time for current ones, and nothing
 * once expired. updateRemainingValidity reads the entry stored by bind, so it does nothing before
 * the first bind. Transferable tickets get a grey counter and a greyscale image.
 */
package de.elnovel.mobitick.view.home.mytickets

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.f_2

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.handleVisibility
import de.elnovel.mobitick.common.getDrawableIdentifierWithFallback
import de.elnovel.mobitick.common.toStreifenkarteImage
import de.elnovel.mobitick.common.formatDay
import de.elnovel.mobitick.common.formatRemainingValidity
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.http.GuthabenKontoDto
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.model.Ticket

import i.a_2

import java.util.Date

class TicketViewHolder(view: View) : RecyclerView.e0_2(view) {

    private val ticketImage: ImageView = view.findViewById(R.id.ticket_image)
    private val ticketTitle: TextView = view.findViewById(R.id.ticket_title)
    private val ticketConsumer: TextView = view.findViewById(R.id.ticket_consumer)
    private val ticketZones: TextView = view.findViewById(R.id.ticket_zones)
    private val ticketCounterValue: TextView = view.findViewById(R.id.ticket_counter_value)

    /**
     * Kept so partial rebinds can recompute the counter without the item being passed again.
     */
    private var ticketEntryToShow: MyTicketsItem.TicketItem? = null

    private fun updateRemainingValidity() {
        val ticketEntry = ticketEntryToShow ?: return
        when {
            ticketEntry.isValidInFuture -> {
                // The ticket will be valid in the future, so we show the date it will begin
                val validityBegin = ticketEntry.ticket.payload?.validityBegin!!
                // Date takes epoch milliseconds; validityBegin must be non-null for future
                // tickets, or the !! above throws.
                ticketCounterValue.text = Date(validityBegin).formatDay()
                ticketCounterValue.background = a_2.b(itemView.context, R.drawable.button_grey_default)
            }
            ticketEntry.isValidNow -> {
                // The ticket is currently valid, so we show the remaining validity
                val remainingValidity: Long = ticketEntry.remainingValidityInSeconds()
                ticketCounterValue.text = remainingValidity.formatRemainingValidity(itemView.context)
                ticketCounterValue.background = a_2.b(itemView.context, R.drawable.button_green_default)
            }
            else -> {
                // The ticket is no longer valid, so there is nothing to show here
                ticketCounterValue.text = ""
                ticketCounterValue.background = null
            }
        }

        // Runs after the when, so it overrides the green or empty background; an expired
        // transferable ticket keeps empty text but still gets the grey background.
        if (ticketEntry.ticket.isTransferable()) {
            // Transferable tickets always get the grey counter background
            ticketCounterValue.background = a_2.b(itemView.context, R.drawable.button_grey_default)
        }
    }

    fun bind(ticketEntry: MyTicketsItem.TicketItem, onClick: (Ticket) -> Unit) {
        ticketEntryToShow = ticketEntry
        val ticket = ticketEntry.ticket
        val context = itemView.context

        val formatter = ProductAttributeFormatter(context)

        ticketImage.setImageDrawable(getTicketIcon(context, ticket))
        ticketTitle.text = ticket.product.title

        val config = ticket.config

        ticketConsumer.apply {
            text = formatter.parseAndFormatConsumer(config.consumer)
            handleVisibility()
        }

        // Hidden only when zones is empty, yet the text below is still set, so a strip ticket with
        // no zones stays hidden.
        ticketZones.visibility = if (config.zones.isEmpty()) View.GONE else View.VISIBLE
        ticketZones.text =
            if (config.stripsToConsume > 0) {
                // A positive strip count takes precedence: 2 strips uses the strip formatter with
                // the consumer, while 0 falls through to formatZones.
                formatter.formatZonesStreifenkarte(
                    config.stripsToConsume,
                    config.consumer,
                    resolved = true
                )
            } else {
                formatter.formatZones(config.zones)
            }

        updateRemainingValidity()

        // Rebinding replaces the listener, so a recycled row calls back with the ticket bound
        // last.
        itemView.setOnClickListener {
            onClick.invoke(ticket)
        }

        if (ticket.isTransferable()) {
            // Transferable tickets are shown with a grayscale image
            ticketImage.colorFilter =
                ColorMatrixColorFilter(
                    ColorMatrix().apply { setSaturation(0f) }
                )
        } else {
            // Recycled rows may still carry the greyscale filter from an earlier transferable
            // ticket, so it is cleared here.
            ticketImage.colorFilter = null
        }
    }

    fun bindPartially(payloads: List<Any>) {
        // Unknown payloads are ignored, and each RemainingValidity entry recomputes the counter
        // again.
        payloads.forEach { payload ->
            when (payload) {
                is PartialBind.RemainingValidity -> updateRemainingValidity()
                // Add more partial binds here if necessary
                else -> {}
            }
        }
    }

    private fun getTicketIcon(context: Context, ticket: Ticket): Drawable {
        // A consumer string that is not a ProductConsumerDto name falls back to ERWACHSENER, so
        // unknown consumers share the ERWACHSENER_KIND strip image.
        val consumerDto =
            kotlin.runCatching { ProductConsumerDto.valueOf(ticket.config.consumer) }
                .getOrDefault(ProductConsumerDto.ERWACHSENER)

        // With 3 strips, KIND uses the ERWACHSENER_KIND strip image and U21 the U21 image; any
        // other parsed consumer, or 0 strips, falls to the product icon.
        return if (ticket.config.stripsToConsume > 0 && (consumerDto == ProductConsumerDto.ERWACHSENER || consumerDto == ProductConsumerDto.KIND)) {
            f_2.b(
                context.resources,
                ticket.config.stripsToConsume.toStreifenkarteImage(
                    context,
                    GuthabenKontoDto.ERWACHSENER_KIND
                ),
                null
            )
        } else if (ticket.config.stripsToConsume > 0 && consumerDto == ProductConsumerDto.U21) {
            f_2.b(
                context.resources,
                ticket.config.stripsToConsume.toStreifenkarteImage(context, GuthabenKontoDto.U21),
                null
            )
        } else {
            f_2.b(
                context.resources,
                getDrawableIdentifierWithFallback(ticket.product.icon, context),
                null
            )
        }
    }

    /**
     * Payload markers for partial updates; bindPartially handles only RemainingValidity.
     */
    sealed class PartialBind {
        object RemainingValidity : PartialBind()
    }

    companion object {
        fun create(parent: ViewGroup): TicketViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.my_tickets_view_ticket, parent, false)
            return TicketViewHolder(itemView)
        }
    }
}
