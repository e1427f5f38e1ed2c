/*
 * Shows the navigation menu in a RecyclerView, building its rows once from MenuItemFactory and
 * using one of three holder types per row. getItemViewType maps each item's class to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the item to the
 * class that holder expects. A bound holder forwards taps on its row to the ItemClickListener
 * given at construction. setIncidentCount and setUsername change one row after creation and tell
 * the RecyclerView to redraw only that position.
 */
package navigation

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mvgfahrinfo.muenchen.R

class MenuAdapter(
    context: Context,
    private val clickHandler: ItemClickListener
) :
    RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {


    /**
     * Built once from the construction context; setUsername may replace this list with a changed
     * copy, while setIncidentCount edits an Entry inside it in place.
     */
    private var items = MenuItemFactory().createMenuItems(context)

    /**
     * Returns null instead of throwing for any position outside the list, including the -1 that
     * indexOfFirst gives when nothing matches.
     */
    fun getItem(position: Int): MenuItem2? {
        return items.getOrNull(position)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {

        // The holder's class decides the expected item class; if the item here is of another
        // class, the safe cast yields null and bind returns before setting a click listener.
        when (holder) {
            is AccountViewHolder -> {
                getItem(position)
                    .also { holder.bind(it as? MenuItem2.Account) }
            }
            is HeaderViewHolder -> {
                getItem(position)
                    .also { holder.bind(it as? MenuItem2.Header) }
            }
            is EntryViewHolder -> {
                getItem(position)
                    .also { holder.bind(it as? MenuItem2.Entry) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)

        // These numbers must match getItemViewType: 1 is a header, 2 the account row, and any
        // other value, including 0, an entry.
        return when (viewType) {
            1 -> {
                val headerView = layoutInflater.inflate(
                    R.layout.menu_item_header,
                    parent,
                    false
                )
                HeaderViewHolder(headerView, clickHandler)
            }
            2 -> {
                val headerView = layoutInflater.inflate(
                    R.layout.menu_item_account,
                    parent,
                    false
                )
                AccountViewHolder(headerView, clickHandler)
            }
            else -> {
                val itemView = layoutInflater.inflate(
                    R.layout.menu_item_entry,
                    parent,
                    false
                )
                EntryViewHolder(itemView, clickHandler)
            }
        }
    }

    fun setIncidentCount(incidentCount: Int) {
        val index = items.indexOfFirst { it is MenuItem2.Entry && it.screen == Screen.MESSAGES }
        val item = getItem(index) as? MenuItem2.Entry ?: return

        // A zero count becomes an empty subtitle, which EntryViewHolder treats as blank and hides;
        // a count of 3 is shown as the text "3".
        if (incidentCount == 0)
            item.subtitle = ""
        else
            item.subtitle = incidentCount.toString()

        // The Entry was changed in place, so this notification is what makes the row rebind and
        // show the new subtitle.
        notifyItemChanged(index)
    }

    fun setUsername(newUsername: String) {
        // Works on a copy because Account has no mutable fields; the changed row is swapped for a
        // data class copy carrying the new name.
        val updatedItems = items.toMutableList()
        items.forEachIndexed() { i: Int, menuItem: MenuItem2 ->
            if (menuItem is MenuItem2.Account) {
                // Rows whose name already matches are skipped, so repeating the same name triggers
                // no redraw.
                if (menuItem.username != newUsername) {
                    updatedItems[i] = menuItem.copy(username = newUsername)
                    items = updatedItems
                    notifyItemChanged(i)
                }
            }

        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is MenuItem2.Header -> 1
            is MenuItem2.Account -> 2
            else -> 0
        }
    }

    abstract class MenuViewHolder(itemView: View, private val clickHandler: ItemClickListener) :
        RecyclerView.ViewHolder(itemView) {

        open fun bind(item: MenuItem2?) {
            if (item == null) {
                return
            }

            // A new listener is set on every bind, so a recycled view reports the item it shows
            // now, not an earlier one.
            itemView.setOnClickListener { v: View ->
                dispatchClick(this, item, v)
            }
        }

        private fun dispatchClick(
            holder: MenuViewHolder,
            item: MenuItem2,
            v: View
        ) {
            holder.clickHandler.onItemClick(item)
        }
    }


    class EntryViewHolder(itemView: View, clickHandler: ItemClickListener) :
        MenuViewHolder(itemView, clickHandler) {
        private val titleView: TextView = itemView.findViewById(R.id.title)
        private val subtitleView: TextView = itemView.findViewById(R.id.subtitle)
        /**
         * The item's icon string is shown as text in this TextView.
         */
        private val valueView: TextView = itemView.findViewById(R.id.icon)

        override fun bind(item: MenuItem2?) {
            super.bind(item)
            if (item !is MenuItem2.Entry) {
                return
            }
            titleView.text = item.title

            // Null and blank subtitles both hide the view with GONE; a later non-blank subtitle
            // makes it visible again, which recycled views need.
            if (item.subtitle.isNullOrBlank()) {
                subtitleView.visibility = View.GONE
            } else {
                subtitleView.text = item.subtitle
                subtitleView.visibility = View.VISIBLE
            }
            valueView.text = item.icon

        }
    }

    class AccountViewHolder(itemView: View, clickHandler: ItemClickListener) :
        MenuViewHolder(itemView, clickHandler) {
        private val titleView: TextView = itemView.findViewById(R.id.title)

        override fun bind(item: MenuItem2?) {
            super.bind(item)
            if (item !is MenuItem2.Account) {
                return
            }

            // Without a username the row shows its title at 18dp; a non-blank name replaces it at
            // 14dp. Both branches set the size because views are reused.
            if (item.username.isNullOrBlank()) {
                titleView.text = item.title
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F)
            } else {
                titleView.text = item.username
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F)
            }

        }
    }

    class HeaderViewHolder(itemView: View, clickHandler: ItemClickListener) :
        MenuViewHolder(itemView, clickHandler) {
        private val titleView: TextView = itemView.findViewById(R.id.title)

        override fun bind(item: MenuItem2?) {
            super.bind(item)
            if (item !is MenuItem2.Header) {
                return
            }
            titleView.text = item.title

        }
    }

    companion object
}
