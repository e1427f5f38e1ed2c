/*
 * Pairs an init result type with a tracking result code and an optional error code.
 */
package de.elnovel.mobitick.api

class MobitickMoticsResult(
    val result: MobitickMoticsResultType,
    val errorCode: Int? = null,
    val resultCode: MobitickMoticsResultCode
)
