/*
 * Failure outcome; statusCode is null when no HTTP code applies, such as on parse errors.
 */
package de.elnovel.mlogin.service

data class MFailure(val statusCode: Int?, val error: Throwable?) : MResult<Nothing>()
