/*
 * Holds the inputs for choosing how many strips to consume and derives from them when buying a
 * first or second new strip card applies. It also snaps a requested amount to one in the allowed
 * list. The constructor values are fixed, and every derived property is recomputed from them on
 * each read. equals, hashCode and toString are written out by hand over the same eight constructor
 * properties.
 */
package de.elnovel.mobitick.view.product.attributes.strips

import de.elnovel.mobitick.http.ProductConsumerDto

data class StripeCountState(
        val maxAmount: Int,
        val stripeAmountOneStripeCard: Int,
        val allowedStripsToConsume: List<Int>,
        val credit: Int,
        val newCreditAfterPurchase: Int,
        val selected: Int,
        val productConsumer: ProductConsumerDto,
        val zones: String) {

    /**
     * True only when the consumer is exactly ProductConsumerDto.U21.
     */
    val u21Mode: Boolean get() = (productConsumer == ProductConsumerDto.U21)

    val selectedAmount: Int get() = selected

    /**
     * A constant true set on every instance, and not part of equals or hashCode.
     */
    val buyNewStripeCard: Boolean = true

    /**
     * The first amount that goes beyond the current credit. For example, with credit 3 it is 4.
     */
    val buyNewStripeCardAfterAmount: Int
                get() = credit + 1

    /**
     * One card's worth past the first threshold. With credit 3 and 4 strips per card, this gives 4
     * + 4 = 8.
     */
    val buySecondNewStripeCardAfterAmount: Int
                get() = buyNewStripeCardAfterAmount + stripeAmountOneStripeCard

    /**
     * With the numbers above, this is true only when maxAmount is at least 8.
     */
    val buySecondNewStripeCard: Boolean
                get() = maxAmount >= buySecondNewStripeCardAfterAmount

    // region function
    fun canPurchaseStripeAmount(amount: Int): Boolean = allowedStripsToConsume.contains(amount)
    // endregion

    // region override
    override fun equals(other: Any?): Boolean {
        // Compares all eight constructor properties in declaration order. The derived getters
        // follow from these, so they need no check.
        if (other !is StripeCountState) return false
        if (maxAmount != other.maxAmount) return false
        if (stripeAmountOneStripeCard != other.stripeAmountOneStripeCard) return false
        if (allowedStripsToConsume != other.allowedStripsToConsume) return false
        if (credit != other.credit) return false
        if (newCreditAfterPurchase != other.newCreditAfterPurchase) return false
        if (selected != other.selected) return false
        if (productConsumer != other.productConsumer) return false
        if (zones != other.zones) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the same eight properties with multiplier 31, so equal states give equal hashes.
        var result = maxAmount.hashCode()
        result = 31 * result + stripeAmountOneStripeCard.hashCode()
        result = 31 * result + allowedStripsToConsume.hashCode()
        result = 31 * result + credit.hashCode()
        result = 31 * result + newCreditAfterPurchase.hashCode()
        result = 31 * result + selected.hashCode()
        result = 31 * result + productConsumer.hashCode()
        result = 31 * result + zones.hashCode()
        return result
    }

    override fun toString(): String = "StripeCountState(maxAmount=$maxAmount, stripeAmountOneStripeCard=$stripeAmountOneStripeCard, allowedStripsToConsume=$allowedStripsToConsume, credit=$credit, newCreditAfterPurchase=$newCreditAfterPurchase, selected=$selected, productConsumer=$productConsumer, zones=$zones)"
    // endregion

    // region
    // returns the amount itself or a neighbouring allowed amount, else one end of the allowed list
    fun nextStripeAmount(amount: Int): Int =
            if (canPurchaseStripeAmount(amount)) amount
            else if (canPurchaseStripeAmount(amount + 1)) amount + 1
            else if (canPurchaseStripeAmount(amount - 1)) amount - 1
            else {
                // Throws NoSuchElementException if allowedStripsToConsume is empty. Only the
                // list's first and last elements are compared, not the nearest entry. For allowed
                // [2,3,4,10] and amount 7: 7, 8 and 6 all fail, |7-2|=5 >= |7-10|=3, so the result
                // is 10. Because the test uses >=, a tie also picks the last element: amount 6
                // gives 4 >= 4, so the result is 10.
                val mostLeftVal = allowedStripsToConsume.first()
                val mostRightVal = allowedStripsToConsume.last()

                // when there is only one element in list (lol)
                // it will fit both criteria below
                if (mostLeftVal == mostRightVal) mostLeftVal
                // figure out the closer one
                else if (Math.abs(amount - mostLeftVal) >= Math.abs(amount - mostRightVal)) mostRightVal
                else mostLeftVal
            }
    // endregion
}
