/*
 * Shows the product icons of a station. A single product goes into the separate product0
 * container, while two or more fill product1 to product4 in the set's iteration order, and
 * anything beyond four is dropped. Every set call first resets all five containers, so icons never
 * build up across calls and a null set leaves everything hidden.
 */
package de.elnovel.mobitick.view.product.attributes.station

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import de.elnovel.mobitick.databinding.StationIconViewBinding
import de.elnovel.mobitick.http.StationProductDto
import de.elnovel.mobitick.view.widget.IconViewProduct
import de.elnovel.mobitick.view.widget.ProductIconView

open class StationIconView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private val layoutInflater = LayoutInflater.from(context)
    private lateinit var binding: StationIconViewBinding
    /**
     * Fixed order of the multi-product slots; index i of the products taken maps to slot i.
     */
    private val productContainers: List<RelativeLayout>
    var horizontal: Boolean = false

    init {
        inflate(layoutInflater)
        productContainers = listOf(binding.product1, binding.product2, binding.product3, binding.product4)
    }

    private fun inflate(inflater: LayoutInflater) {
        val viewRoot = rootView as ViewGroup
        binding = StationIconViewBinding.inflate(inflater, viewRoot, true)
    }

    fun reset() {
        (productContainers + binding.product0).forEach {
            it.removeAllViews()
            it.visibility = View.GONE
        }
    }

    fun set(products: Set<StationProductDto>?) {
        reset()
        if (products == null) {
            return
        }
        if (products.size == 1) {
            // valueOf throws IllegalArgumentException when a product name has no matching
            // IconViewProduct constant.
            binding.product0.addView(ProductIconView.create(context, IconViewProduct.valueOf(products.first().name)))
            binding.product0.visibility = View.VISIBLE
            return
        }
        // Example: with 5 products the first four fill product1 to product4 and the fifth is not
        // shown.
        products.take(4).forEachIndexed { index, product ->
            productContainers[index].addView(ProductIconView.create(context, IconViewProduct.valueOf(product.name)))
            productContainers[index].visibility = View.VISIBLE
        }
    }
}
