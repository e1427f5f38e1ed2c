/*
 * Defines a private five-minute span in milliseconds, typed Int: 5 × 60 × 1000 = 300,000.
 */
package de.elnovel.mobitick.usecase

private const val ON_RESUME_TIMEOUT = 5 * 60 * 1000
