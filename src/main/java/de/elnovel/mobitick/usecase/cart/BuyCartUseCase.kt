package de.elnovel.mobitick.usecase.cart

private const val MAX_RETRIES = 5
private const val RETRY_DELAY_MS: Long = 500
/**
 * Six times the 500 ms of RETRY_DELAY_MS; both values are milliseconds.
 */
private const val RETRY_CONNECTION_ERROR_DELAY_MS: Long = 3000
private const val NO_PAYMENT_TOKEN_REQUIRED = "NO_TOKEN_REQUIRED"
