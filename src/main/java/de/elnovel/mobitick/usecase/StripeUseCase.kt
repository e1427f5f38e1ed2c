package de.elnovel.mobitick.usecase

class StripeUseCase {

    val stripeAmountOneStripeCard = 10

    /**
     * Max amount of stripes that can be booked
     */
    fun getMaxStripes(): Int {
        return 30
    }

    /**
     * Max amount of stripes that can be selected in the picker
     */
    fun getStripePickerMaxAmount(): Int {
        // Kept below the booking maximum of 30.
        return 14
    }

}
