/*
 * Builds one suggestion shelf from a shelf model and the chosen consumers. The init block sets the
 * shelf title, then takes every consumer group that matches a chosen consumer or NONE. It flattens
 * their products and keeps only those visible to customers. For the EINFACH_FAHREN shelf it sorts
 * them by product group. It then appends one TicketItemView per product and hides the divider of
 * the last row.
 */
package de.elnovel.mobitick.view.suggestion

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import de.elnovel.mobitick.databinding.TicketSuggestionShelfBinding
import de.elnovel.mobitick.http.ProductByDefasConfigDto
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.model.ShelfsWithProducts
import de.elnovel.mobitick.view.MobitickNavigator
import java.time.ZonedDateTime

class ProductShelfView(
    context: Context,
    shelfWithProducts: ShelfsWithProducts,
    private val consumers: List<ProductConsumerDto>,
    private val navigator: MobitickNavigator,
    divaIdDeparture: Int?,
    divaIdDestination: Int?,
    validFrom: ZonedDateTime
) : LinearLayout(context) {

    /**
     * The layout is inflated into this view itself, because a view with no parent is its own root
     * view.
     */
    private var binding = TicketSuggestionShelfBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

    private val additionalTicketShelfId = "EINFACH_FAHREN"

    init {
        // One dog or bicycle consumer in the list is enough to hide the title.
        if(consumers.any { it == ProductConsumerDto.HUND || it == ProductConsumerDto.FAHRRAD }) {
            binding.shelfTitle.visibility = GONE
        }
        else {
            binding.shelfTitle.text = shelfWithProducts.shelfTitle
            binding.shelfTitle.visibility = VISIBLE
        }

        // Stays null when the shelf has no consumer groups, and then no rows are added.
        val products: MutableList<ProductByDefasConfigDto>?
        products = shelfWithProducts.productsByConsumer
            ?.filter {
                // Groups tagged NONE are kept for every consumer selection.
                consumers.contains(it.consumer) || it.consumer == ProductConsumerDto.NONE
            }
            ?.flatMap {
                // Each kept group must carry a non-null product list, or this throws.
                it.products!!
            }
            ?.filter {
                // filter hidden products
                it.productGroupDto.visibleForCustomer
            }
            ?.toMutableList()

        // sort only the additional ticket shelf by product group
        if (shelfWithProducts.shelfId == additionalTicketShelfId) {
            // The sort is stable, so products sharing a group keep their incoming order.
            products?.sortBy { it.productDefaultConfigDto.productGroup }
        }

        products?.forEachIndexed { index, product ->
            val view = TicketItemView(context, product, navigator, divaIdDeparture, divaIdDestination, validFrom)
            binding.shelfProducts.addView(view)
            // With three products, only the row at index 2 loses its divider.
            if(index == products.size - 1) {
                view.hideDivider()
            }
        }
    }
}
