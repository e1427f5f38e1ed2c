/*
 * RecyclerView holder for the ticket error row; it inflates a fixed layout, and bind has nothing
 * to set.
 */
package de.elnovel.mobitick.view.home.mytickets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mobitick.R

class TicketErrorViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    /**
     * All content of this row is static in its layout.
     */
    fun bind() {
    }

    companion object {

        /**
         * attachToRoot is false, leaving RecyclerView to add the view.
         */
        fun create(parent: ViewGroup): TicketErrorViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.my_tickets_view_ticket_error, parent, false)

            return TicketErrorViewHolder(view)
        }
    }
}
