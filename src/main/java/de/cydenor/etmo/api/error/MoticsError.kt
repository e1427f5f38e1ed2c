/*
 * Value holding an error name, numeric code and optional message.
 */
package de.cydenor.etmo.api.error

data class MoticsError(
    val name: ErrorName,
    val errorCode: Int,
    val message: String? = null
)
