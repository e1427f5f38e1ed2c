/*
 * Renders a fixed list of MoreItem values in a RecyclerView, picking one of three layouts per item
 * type and falling back to a blank view for anything else. getItemViewType maps each item to an
 * integer, onCreateViewHolder turns that integer into a matching holder, and onBindViewHolder
 * hands the item at the position to that holder's bind. Link and nav holders receive the adapter's
 * eventHandler, so clicks on them emit MoreEvent.ItemEvent; section and empty holders get none and
 * stay unclickable.
 */
package de.elnovel.mvgfahrinfo.muenchen.more

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.more.model.MoreItem

/**
 * Create new MoreAdapter
 *
 * Create RecyclerView adapter for the list of more items
 *
 * @param eventHandler Handle item clicks via [MoreEvent.ItemEvent]
 */
class MoreAdapter(
    private val items: List<MoreItem>,
    private val eventHandler: (MoreEvent) -> Unit,
) : RecyclerView.Adapter<MoreAdapter.BaseViewHolder>() {
    companion object {
        const val viewTypeCount = 8
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull turns an out-of-range position into null, which the holders render as blank
        // text instead of throwing.
        holder.bind(items.getOrNull(position))
    }

    abstract class BaseViewHolder(
        itemView: View,
        private val eventHandler: ((MoreEvent) -> Unit)? = null
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Forwards clicks on the item view to the event handler, if there is one.
         * @param item The MoreItem to send with the click event.
         */
        open fun bind(item: MoreItem?) {
            if (item == null) return
            // Holders built without a handler, such as section headers and empty views, stop here
            // and never set a click listener.
            val eventHandler = this.eventHandler ?: return
            // The listener is replaced on every bind, so a recycled holder reports the item it
            // currently shows.
            itemView.setOnClickListener {
                eventHandler(MoreEvent.ItemEvent(item))
            }
        }
    }

    /**
     * Empty view for unknown view types
     */
    class EmptyViewHolder(
        itemView: View,
    ) : BaseViewHolder(itemView)

    /**
     * Load section header
     *
     */
    class SectionViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.label)

        override fun bind(item: MoreItem?) {
            super.bind(item)
            // A non-Section item fails the safe cast and becomes null, leaving the title empty.
            val item = item as? MoreItem.Section
            titleView.text = item?.text ?: ""
        }
    }

    /**
     * Load link item
     *
     */
    class LinkViewHolder(itemView: View, eventHandler: (MoreEvent) -> Unit) : BaseViewHolder(itemView, eventHandler) {
        private val titleView = itemView.findViewById<TextView>(R.id.label)
        private val iconView = itemView.findViewById<TextView>(R.id.icon)

        override fun bind(item: MoreItem?) {
            super.bind(item)
            val item = item as? MoreItem.LinkItem
            titleView.text = item?.text ?: ""
            // A null item, a null glyph and a whitespace-only glyph all hide the icon, and GONE
            // also frees its space in the row.
            if (item?.iconGlyph.isNullOrBlank()) {
                iconView.text = ""
                iconView.visibility = View.GONE
            } else {
                iconView.text = item.iconGlyph
                iconView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Renders a NavItem the same way LinkViewHolder renders a LinkItem, with its title and an
     * optional icon glyph.
     */
    class NavViewHolder(itemView: View, eventHandler: (MoreEvent) -> Unit) : BaseViewHolder(itemView, eventHandler) {
        private val titleView = itemView.findViewById<TextView>(R.id.label)
        private val iconView = itemView.findViewById<TextView>(R.id.icon)

        override fun bind(item: MoreItem?) {
            super.bind(item)
            // A mismatched item casts to null and shows empty text with a hidden icon.
            val item = item as? MoreItem.NavItem
            titleView.text = item?.text ?: ""
            if (item?.iconGlyph.isNullOrBlank()) {
                iconView.text = ""
                iconView.visibility = View.GONE
            } else {
                iconView.text = item.iconGlyph
                iconView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * It chooses how to render an element depending on its type.
     */
    override fun getItemViewType(position: Int): Int = when (items.getOrNull(position)) {
        is MoreItem.Section -> 0
        is MoreItem.LinkItem -> 1
        is MoreItem.NavItem -> 2
        else -> 3
    }

    /**
     * Inflates a proper view depending on the given viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)

        // The integers match getItemViewType: 0 is a section, 1 a link and 2 a nav item, while
        // type 3 and any other value get a bare View with no content.
        return when (viewType) {
            0 -> SectionViewHolder(
                layoutInflater.inflate(R.layout.item_lexigraphic_section_header, parent, false)
            )
            1 -> LinkViewHolder(
                layoutInflater.inflate(R.layout.item_link, parent, false),
                eventHandler
            )
            2 -> NavViewHolder(
                layoutInflater.inflate(R.layout.item_nav_link, parent, false),
                eventHandler
            )
            else -> EmptyViewHolder(
                itemView = View(parent.context),
            )
        }
    }

    /**
     * Size of base items
     */
    override fun getItemCount(): Int = items.size
}
