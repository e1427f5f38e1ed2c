package de.elnovel.mobitick.usecase

import android.graphics.Bitmap

/**
 * Error in getting a dynamic barcode. The static data should be used instead.
 */
class TicketDynamicError(
    cause: Throwable? = null,
    val staticBarcode: Bitmap,
    val staticData: String
) : RuntimeException(cause)
