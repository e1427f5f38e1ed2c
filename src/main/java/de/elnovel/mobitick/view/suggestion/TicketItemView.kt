/*
 * Renders one product row with its icon, label, zone text, price and strip count, and opens the
 * product detail screen on tap. The init block fills the binding from the product's default
 * config. A non-empty overview display price overrides both price branches and decides whether the
 * strip count shows. The click handler passes the product's group, config, consumer and id to the
 * navigator, with both stop ids as strings and the validity start as epoch milliseconds.
 */
package de.elnovel.mobitick.view.suggestion

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.common.getDrawableIdentifierWithFallback
import de.elnovel.mobitick.common.getStripesCountString
import de.elnovel.mobitick.databinding.TicketSuggestionItemBinding
import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductByDefasConfigDto
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import java.time.ZonedDateTime

class TicketItemView(context: Context,
                     productDetails: ProductByDefasConfigDto,
                     private val navigator : MobitickNavigator,
                     divaIdDeparture: Int?,
                     divaIdDestination: Int?,
                     validFrom: ZonedDateTime) : LinearLayout(context) {
    /**
     * Inflated into this view itself, since an unparented view is its own root view.
     */
    private val binding = TicketSuggestionItemBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)
    private val formatter = ProductAttributeFormatter(context)

    /**
     * Declared before the init block on purpose: Kotlin runs initializers in order, and
     * getProductLabel in init reads this field, so moving it below init would leave it unset
     * there.
     */
    private val productDetails : ProductByDefasConfigDto = productDetails

    init {
        val productIconIdentifier = productDetails.productDefaultConfigDto.iconClientRef.getDrawableIdentifierWithFallback(context)

        val zones: String? = productDetails.productDefaultConfigDto.defaultConfigValues[ProductAttributeDto.ZONES]
        // A missing ZONES value is parsed as an empty string, and the result may still be null,
        // which is passed on with ?..
        val zoneRange = ZoneRange.parse(zones ?: "")

        // fill in the data into the view
        binding.productIcon.setImageDrawable(ContextCompat.getDrawable(context, productIconIdentifier))
        binding.productTitle.text = getProductLabel()

        if(productDetails.productGroupDto.isStreifenkarte) {
            // Strip cards show zone text built from the strip count and the ticket consumer, which
            // falls back to "NONE". The price field shows the ticket name instead of an amount.
            binding.zoneInfo.text = formatter.formatZonesStreifenkarte(productDetails.productDefaultConfigDto.streifenanzahl, productDetails.productDefaultConfigDto.defaultConfigValues[ProductAttributeDto.TICKET_CONSUMER] ?: "NONE")
            binding.productPrice.text = productDetails.productDefaultConfigDto.ticketName
            binding.productStripes.text = context.getStripesCountString(productDetails.productDefaultConfigDto.streifenanzahl)
        }
        else {
            binding.zoneInfo.text = formatter.formatZones(zoneRange?.toList())
            // The formatted price gets a trailing euro sign, so a value of 3,70 shows as "3,70 €".
            binding.productPrice.text = productDetails.productDefaultConfigDto.ticketPriceFormatted + " €"
        }

        if(!productDetails.productDefaultConfigDto.overviewDisplayPrice.isNullOrEmpty()) {
            binding.productPrice.text = productDetails.productDefaultConfigDto.overviewDisplayPrice
            // The strip count set above only stays visible when this override applies and the
            // product is a strip card. In every other case it is hidden.
            binding.productStripes.visibility = if (productDetails.productGroupDto.isStreifenkarte) VISIBLE else GONE
        } else
            binding.productStripes.visibility = GONE

        binding.ticketItem.setOnClickListener {
            // validFrom is sent as epoch milliseconds, and both stop ids are converted with
            // toString.
            this.navigator.navigate(MobitickNavDestination.ProductDetail(
                productDetails.productGroupDto, productDetails.productDefaultConfigDto,
                productDetails.productDefaultConfigDto.productConsumer, productDetails.productDefaultConfigDto.productId,
                divaIdDeparture.toString(), divaIdDestination.toString(),
                validFrom.toInstant().toEpochMilli(), productDetails.showWarning))
        }

    }

    /**
     * Picks the row title by rules in order. For ISAR_CARD it adds a week suffix when VALID_PERIOD
     * is WEEK and a month suffix otherwise, e.g. "name (week)". Any other product with more than
     * zero strips gets the fixed redeem-strips text. All remaining products use the plain ticket
     * name.
     */
    private fun getProductLabel() : String {
        if(productDetails.productGroupDto.id == "ISAR_CARD") {
            if(productDetails.productDefaultConfigDto.defaultConfigValues[ProductAttributeDto.VALID_PERIOD] == "WEEK") {
                return productDetails.productDefaultConfigDto.ticketName + " (" + this.context.getString(R.string.mt_period_week) + ")"
            }

            return productDetails.productDefaultConfigDto.ticketName + " (" + this.context.getString(R.string.mt_period_month) + ")"
        }
        if(productDetails.productDefaultConfigDto.streifenanzahl > 0) {
            return this.context.getString(R.string.mt_suggestions_redeemstrips)
        }

        return productDetails.productDefaultConfigDto.ticketName
    }

    /**
     * The shelf calls this only on its last row.
     */
    fun hideDivider() {
        binding.divider.visibility = GONE
    }
}
