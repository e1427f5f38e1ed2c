/*
 * Displays one of three states: a loading indicator, an error panel with a retry button, or
 * products sorted onto titled shelves. The shelves stack vertically, and each holds its own
 * horizontal product list. showProducts filters and groups the products, then hands them to
 * ShelfAdapter, whose rows each get a ProductListAdapter. The click callbacks set on this view
 * travel down that chain. Each show method toggles the loading, error and shelf-list visibility
 * itself, so callers can switch states in any order.
 */
package de.elnovel.mobitick.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.ProductListViewBinding
import de.elnovel.mobitick.http.AdCampaignDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.usecase.AdUseCase
import de.elnovel.mobitick.usecase.RemoteConfigUseCase

class ProductListView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Read when showProducts runs and passed into the adapters, so reassigning it afterwards only
     * takes effect after the next showProducts call.
     */
    var onProductClicked: (productGroup: ProductGroupDto) -> Unit = {  }
    var onAboMarketingClicked: () -> Unit = {   }
    var onRetryClicked: () -> Unit = { }

    val adUseCase = AdUseCase()
    private val remoteConfigUseCase = RemoteConfigUseCase()
    private lateinit var binding: ProductListViewBinding

    /**
     * During construction the view has no parent, so rootView is this frame and the inflated
     * layout is attached directly inside it.
     */
    init {
        val inflater = LayoutInflater.from(context)
        binding = ProductListViewBinding.inflate(inflater, rootView as ViewGroup, true)
    }

    /**
     * Hidden products are dropped before grouping, so a shelf whose products are all hidden
     * disappears. groupBy keeps first-seen title order and sortedWith is stable, so only the
     * special-offers shelf moves. Only the first product of each group is checked for its shelfId.
     */
    private fun createShelves(allProducts: List<ProductGroupDto>): List<Shelf> {
        return allProducts.filter { it.visibleForCustomer }
            .groupBy { it.shelfTitle }.toList()
            // the special offers shelf is moved to the front
            .sortedWith { o1: Pair<String, List<ProductGroupDto>>, o2: Pair<String, List<ProductGroupDto>> ->
                if (o1.second.firstOrNull()?.shelfId == "SONDERANGEBOTE")
                    -1 else
                    if (o2.second.firstOrNull()?.shelfId == "SONDERANGEBOTE") 1 else 0
            }
            .map { Shelf(it.first, it.second) }
    }

    fun showError() {
        binding.loading.isVisible = false
        binding.shelfListView.isVisible = false
        binding.errorContainer.isVisible = true
        // The listener calls onRetryClicked at click time, so the current callback is used even if
        // it was replaced after showError.
        binding.retryButton.setOnClickListener {
            onRetryClicked()
        }
    }

    fun showLoading() {
        binding.loading.isVisible = true
        binding.errorContainer.isVisible = false
        binding.shelfListView.isVisible = false
    }

    /**
     * May be called repeatedly; each call builds a fresh ShelfAdapter from the given list.
     */
    fun showProducts(products: List<ProductGroupDto>) {
        val shelves = createShelves(allProducts = products)

        binding.shelfListView.isVisible = true
        binding.shelfListView.setHasFixedSize(true)
        binding.shelfListView.layoutManager = LinearLayoutManager(context)
        binding.shelfListView.adapter = ShelfAdapter(
            shelves = shelves,
            onProductClicked = onProductClicked
        )
        // showProducts can run more than once, and without this check every call would add another
        // divider and stack the lines.
        if (binding.shelfListView.itemDecorationCount == 0) binding.shelfListView.addItemDecoration(
            DividerItemDecoration(
                binding.shelfListView.context,
                DividerItemDecoration.VERTICAL
            )
                .apply {
                    // Throws if the divider drawable cannot be loaded.
                    setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_divider, null)!!)
                }
        )
        binding.loading.isVisible = false
        binding.errorContainer.isVisible = false
        binding.productsContainer.isVisible = true

        // Reset to hidden on every call, so the marketing block appears only when the remote flag
        // and the ad use case both allow it.
        binding.marketing.isVisible = false
        if(remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_DE_TICKET_ADS) && adUseCase.shouldShow(AdCampaignDto.DEUTSCHLANDTICKET_ADD)) {
            binding.marketing.isVisible = true
        }
        binding.aboMarketing.setOnClickListener {
            onAboMarketingClicked()
        }
    }

    private class Shelf(
        val title: String,
        val products: List<ProductGroupDto>
    )

    /**
     * Receives the callback already captured by showProducts.
     */
    private class ShelfAdapter(
        private val shelves: List<Shelf>,
        private val onProductClicked: (productGroup: ProductGroupDto) -> Unit = {  }
    ) : RecyclerView.Adapter<ShelfAdapter.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.product_shelf, parent, false)
            return ViewHolder(view)
        }

        // A new layout manager and adapter are set on every bind, so a recycled row starts its
        // horizontal list at the beginning.
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val context = holder.itemView.context
            val shelf = shelves[position]
            holder.category.text = shelf.title
            holder.productListView.setHasFixedSize(true)
            holder.productListView.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            holder.productListView.adapter = ProductListAdapter(
                products = shelf.products,
                onProductClicked = onProductClicked
            )
        }

        override fun getItemCount(): Int {
            return shelves.size
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * The casts throw if the shelf layout's views have different types.
             */
            var category: TextView = view.findViewById<View>(R.id.category) as TextView
            var productListView: RecyclerView =
                view.findViewById<View>(R.id.product_list_view) as RecyclerView
        }
    }
}
