/*
 * Defines a private six-hour span in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
 */
package de.elnovel.mobitick.usecase

private const val DELETE_TICKETS_OLDER = 6 * 60 * 60 * 1000L
