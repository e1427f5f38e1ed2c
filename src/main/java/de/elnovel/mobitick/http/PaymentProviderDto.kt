/*
 * Enumerates the four payment provider values as a closed set.
 */
package de.elnovel.mobitick.http

enum class PaymentProviderDto {
    M_LOGIN,
    TRANSFER,
    APPLE_PAY,
    GOOGLE_PAY
}
