/*
 * Unchecked exception carrying a wallet status code along with its message.
 */
package de.elnovel.mobitick.integration

class GooglePayException(
    val statusCode: Int,
    message: String?
): RuntimeException(message)
