/*
 * Feeds a RecyclerView with marketing cards, one per AboMarketingItemData. Replacing items
 * refreshes the whole list, and each bind writes the title, an optional footnote, up to four
 * bullets and a click handler into a recycled ViewHolder. Because holders are reused, every
 * optional part is shown or hidden on each bind instead of keeping what an earlier item left.
 */
package de.elnovel.mobitick.view.home.marketing

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.model.AboMarketingItemData

class AboMarketingGalleryAdapter : RecyclerView.Adapter<AboMarketingGalleryAdapter.ViewHolder>() {

    data class Bullet(val container: ViewGroup, val textView: TextView) {

        constructor(itemView: View, containerId: Int, textId: Int) :
            this(itemView.findViewById(containerId), itemView.findViewById(textId))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val title: TextView = view.findViewById(R.id.title)
        val footnote: TextView = view.findViewById<TextView>(R.id.details).apply {
            visibility = View.GONE
        }
        /**
         * There are exactly four bullet slots, so item bullets beyond the fourth are never shown;
         * all slots start hidden until a bind shows them.
         */
        val bullets: List<Bullet> = listOf(
            Bullet(view, R.id.bullet1, R.id.text1),
            Bullet(view, R.id.bullet2, R.id.text2),
            Bullet(view, R.id.bullet3, R.id.text3),
            Bullet(view, R.id.bullet4, R.id.text4),
        ).apply { forEach { it.container.visibility = View.GONE }}

        var url: String = ""
    }

    var items: List<AboMarketingItemData> = emptyList()
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            // Any new list, even an equal one, redraws every row because no diffing is done.
            notifyDataSetChanged()
        }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val data: AboMarketingItemData = items[position]

        viewHolder.title.text = data.title
        data.footnote?.also {
            if (it.isNotBlank()) {
                viewHolder.footnote.text = data.footnote
                viewHolder.footnote.visibility = View.VISIBLE
            } else viewHolder.footnote.visibility = View.GONE
        } ?: run { viewHolder.footnote.visibility = View.GONE }

        viewHolder.url = data.link ?: ""

        // Example: bullets ["a", ""] shows slot 1 with "a", hides slot 2 because it is blank, and
        // hides slots 3 and 4 because getOrNull returns null.
        viewHolder.bullets.forEachIndexed { index, bullet ->
            data.bullets.getOrNull(index)?.also {
                if (it.isNotBlank()) {
                    bullet.container.visibility = View.VISIBLE
                    bullet.textView.text = it
                } else {
                    bullet.container.visibility = View.GONE
                }
            } ?: run {
                bullet.container.visibility = View.GONE
            }
        }

        // The listener captures this position's data, so a rebind replaces it; a null link makes
        // the click do nothing.
        viewHolder.itemView.setOnClickListener {
            // Open external website link after click
            data.link?.also {
                // Only open link if exists.
                it.openUrl(viewHolder.itemView.context)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.abo_list_item_view, viewGroup, false)

        return ViewHolder(view)
    }

    override fun getItemCount() = items.size
}
