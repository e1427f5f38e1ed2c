package de.elnovel.mobitick.usecase

/**
 * 1_500 ms is 1.5 seconds.
 */
private const val CRASHLYTICS_REPORT_SLOW_AZTEC_IN_MS = 1_500L
/**
 * 9_000 ms is 9 seconds.
 */
private const val TICKET_REFRESH_PERIOD_IN_MS = 9_000L
