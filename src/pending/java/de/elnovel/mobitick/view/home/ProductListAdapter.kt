/*
 * Feeds a fixed list of product groups to a RecyclerView: each new tile is sized as a fraction of
 * the parent's width, and each bind fills the tile from the product at that position. The
 * showFavoriteIcon flag makes tiles show either the description or the favorite icon, never both.
 */
package de.elnovel.mobitick.view.home

import android.content.Context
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
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.view.widget.IconView

class ProductListAdapter(
    private val products: List<ProductGroupDto>,
    private val onClickAction: (ProductGroupDto) -> Unit = {},
    private val showFavoriteIcon: Boolean = false
) :
    RecyclerView.h_2<ProductListAdapter.ViewHolder>() {

    companion object {
        private const val PRODUCTS_ON_SCREEN = 2.8f
    }

    // Looks up the child views once per inflated item, so binds reuse them instead of searching
    // again.
    class ViewHolder(view: View) : RecyclerView.e0_2(view) {
        var view: View = view
        var image: ImageView = view.findViewById(R.id_2.image)
        var title: TextView = view.findViewById(R.id_2.title)
        var description: TextView = view.findViewById(R.id_2.description)
        var favoriteIcon: IconView = view.findViewById(R.id_2.favorite_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_list_product_entry, parent, false)
        t0_2.y0(itemView.findViewById(R.id_2.tile), 4f)
        // Fits about 2.8 tiles across: a parent 1080 px wide gives tiles 385 px wide, so a third
        // tile shows only in part. An unmeasured parent has width 0, which gives tiles of width 0.
        itemView.layoutParams.width = (parent.measuredWidth / PRODUCTS_ON_SCREEN).toInt()
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context: Context = holder.itemView.context
        val product: ProductGroupDto = products[position]
        holder.title.text = product.displayName
        // Each bind sets the listener again, so a recycled holder reports its current product.
        holder.view.setOnClickListener {
            onClickAction(product)
        }
        holder.description.text = product.descriptionSubheader
        // In favorite mode the description stays hidden even when it has text.
        holder.description.visibility = if (!showFavoriteIcon && holder.description.text.isNotBlank()) View.VISIBLE else View.GONE
        holder.image.setImageDrawable(
            f_2.b(
                context.resources,
                product.iconClientRef.getDrawableIdentifierWithFallback(context),
                null
            )
        )
        holder.favoriteIcon.visibility =
            if (showFavoriteIcon) View.VISIBLE else View.GONE
    }

    override fun getItemCount() = products.size
}
