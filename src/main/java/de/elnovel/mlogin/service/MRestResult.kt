/*
 * Raw HTTP outcome: the status code, the body text when there is one, and any thrown exception.
 */
package de.elnovel.mlogin.service

data class MRestResult(
    val statusCode: Int,
    val response: String?,
    val exception: Throwable? = null
)
