/*
 * Binds each favorite to a tile built from the product-entry layout. The name becomes the title,
 * the description is hidden, the favorite marker is shown, and the image is resolved from the
 * favorite's icon reference with a fallback. Tapping a tile passes that favorite to the click
 * callback, which does nothing by default. Each tile's width is a fixed fraction of the parent's
 * measured width.
 */
package de.elnovel.mobitick.view.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.t0_2
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.f_2

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.getDrawableIdentifierWithFallback
import de.elnovel.mobitick.model.Favorite
import de.elnovel.mobitick.view.widget.IconView

internal class FavoriteListAdapter(
    private val favorites: List<Favorite>,
    private val onClickAction: (Favorite) -> Unit = {}
) : RecyclerView.h_2<FavoriteListAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val favorite = favorites[position]

        holder.title.text = favorite.name
        // The listener is replaced on every bind, so a recycled holder always reports the favorite
        // it currently shows.
        holder.view.setOnClickListener {
            onClickAction.invoke(favorite)
        }

        // Description and marker visibility are set on every bind rather than left to the layout's
        // defaults.
        holder.description.visibility = View.GONE
        holder.image.setImageDrawable(
            f_2.b(
                context.resources,
                favorite.iconRef.getDrawableIdentifierWithFallback(context),
                null
            )
        )
        holder.favoriteIcon.visibility = View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.product_list_product_entry,
            parent,
            false
        )

        t0_2.y0(view.findViewById(R.id.tile), 4f)
        // The width is the parent width divided by 2.8: a 1080 px parent gives 385.7, truncated to
        // 385 px. If the parent is not measured yet, its width is 0 and so is the tile's.
        view.layoutParams.width = (parent.measuredWidth / PRODUCTS_ON_SCREEN).toInt()

        return ViewHolder(view)
    }

    override fun getItemCount(): Int = favorites.size

    companion object {
        /**
         * Being a Float, it keeps the division in floating point until the final toInt.
         */
        private const val PRODUCTS_ON_SCREEN = 2.8f
    }

    // Each child view is looked up once per holder, not on every bind.
    class ViewHolder(
        var view: View
    ) : RecyclerView.e_2(view) {
        var image: ImageView = view.findViewById(R.id.image)
        var title: TextView = view.findViewById(R.id.title)
        var description: TextView = view.findViewById(R.id.description)
        var favoriteIcon: IconView = view.findViewById(R.id.favorite_icon)
    }
}
