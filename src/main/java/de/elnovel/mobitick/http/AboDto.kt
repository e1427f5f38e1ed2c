/*
 * Carries a subscription record with its ids and state; none() returns one with empty ids, null
 * product and subscription ids, and state NONE.
 */
package de.elnovel.mobitick.http

data class AboDto(
    val uuid: String,
    val userUuid: String,
    var pt120ProductId: String?,
    var pt120SubscriptionId: String?,
    var aboState: AboStateDto?
) {
    companion object {
        fun none() =
            AboDto(
                "", "", null, null, AboStateDto.NONE
            )
    }
}
