/*
 * RecyclerView holder for a ticket announcement row. bind fills the row only for ABO
 * announcements. bindAbo builds string-resource names at run time from the product type and begin
 * date, then resolves them with getIdentifier. A tap anywhere on the row reports the item to the
 * caller.
 */
package de.elnovel.mobitick.view.home.mytickets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mobitick.R
import de.elnovel.mobitick.http.TicketAnnouncementTypeDto
import java.util.Date

class TicketAnnouncementViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {


    private fun bindAbo(
        announcement: MyTicketsItem.TicketAnnouncementItem,
        onClick: (MyTicketsItem.TicketAnnouncementItem) -> Unit
    ) {
        itemView.setOnClickListener {
            onClick(announcement)
        }
        itemView.visibility = View.VISIBLE

        // toString of the product type becomes the name suffix, so each product type needs a
        // matching mt_abo_announcement_title_short_ string resource.
        val suffix = announcement.ticketAnnouncement.productType.toString()


        // A begin date before now gives "_soon". A later date and a null begin both fall through
        // to else and give "", because the safe call yields null rather than false.
        val announcementInfo =
            when (announcement.ticketAnnouncement.validityBegin?.before(Date())) {
                true -> "_soon"
                else -> ""
            }

        val announcementTitle = getStringResId("mt_abo_announcement_title_short_", suffix)
        // The only two names looked up here are mt_my_mobiabo_announcement_info and
        // mt_my_mobiabo_announcement_info_soon.
        val announcementInfoString = getStringResId("mt_my_mobiabo_announcement_info", announcementInfo)

        itemView.findViewById<TextView>(R.id.title).setText(announcementTitle)
        itemView.findViewById<TextView>(R.id.info).setText(announcementInfoString)
    }

    /**
     * getIdentifier searches the app's own package by name and type and returns 0 when no string
     * of that name exists.
     */
    private fun getStringResId(name: String, prodType: String = ""): Int {
        return itemView.context.resources.getIdentifier(
            name + prodType, "string",
            itemView.context.packageName
        )
    }

    fun bind(
        announcement: MyTicketsItem.TicketAnnouncementItem,
        onClick: (MyTicketsItem.TicketAnnouncementItem) -> Unit
    ) {
        // Only ABO announcements are bound; any other type leaves the row unchanged.
        when (announcement.ticketAnnouncement.announcementType) {
            TicketAnnouncementTypeDto.ABO -> bindAbo(announcement, onClick)
            else -> {

            }
        }

    }

    companion object {

        fun create(parent: ViewGroup): TicketAnnouncementViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.my_tickets_view_ticket_announcement, parent, false)

            return TicketAnnouncementViewHolder(view)
        }
    }
}
