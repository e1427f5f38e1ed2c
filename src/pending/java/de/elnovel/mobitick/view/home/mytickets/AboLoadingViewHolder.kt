/*
 * RecyclerView holder for the subscription loading row; it inflates a static layout and binds no
 * data.
 */
package de.elnovel.mobitick.view.home.mytickets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mobitick.R

class AboLoadingViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {

    /**
     * Nothing to bind; the row's content comes entirely from its layout.
     */
    fun bind() {
    }

    companion object {

        fun create(parent: ViewGroup): AboLoadingViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.my_tickets_view_abo_loading, parent, false)

            return AboLoadingViewHolder(view)
        }
    }
}
