/*
 * Lists five purchase path kinds, including DIRECT, CART and two transfer stages.
 */
package de.elnovel.mobitick.http

import androidx.annotation.Keep

@Keep
enum class AdditionalEventPurchasePathTypeDto {
    JBT,
    DIRECT,
    CART,
    TRANSFER_INITIATED,
    TRANSFER_COMPLETED;
}
