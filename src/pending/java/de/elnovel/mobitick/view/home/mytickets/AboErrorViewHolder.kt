/*
 * RecyclerView holder for the subscription error row. create inflates its layout, and bind wires
 * the row's action text to a callback supplied by the caller.
 */
package de.elnovel.mobitick.view.home.mytickets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mobitick.R

class AboErrorViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    private val action: TextView = view.findViewById(R.id.action)

    /**
     * A new listener replaces the old one on each bind, so a recycled holder calls only the latest
     * callback.
     */
    fun bind(onClick: () -> Unit) {
        action.setOnClickListener {
            onClick()
        }
    }

    companion object {

        fun create(parent: ViewGroup): AboErrorViewHolder {
            // attachToRoot is false because RecyclerView adds the item view itself.
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.my_tickets_view_abo_error, parent, false)

            return AboErrorViewHolder(view)
        }
    }
}
