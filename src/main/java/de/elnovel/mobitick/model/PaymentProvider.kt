/*
 * Model payment providers, each mapped one to one onto the HTTP DTO enum.
 */
package de.elnovel.mobitick.model

import de.elnovel.mobitick.http.PaymentProviderDto

enum class PaymentProvider {
    M_LOGIN, GOOGLE_PAY;

    fun toDto() = when(this) {
        M_LOGIN -> PaymentProviderDto.M_LOGIN
        GOOGLE_PAY -> PaymentProviderDto.GOOGLE_PAY
    }


}
