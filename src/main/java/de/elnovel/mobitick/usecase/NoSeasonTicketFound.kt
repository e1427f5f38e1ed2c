/*
 * Declares an unchecked exception that ZoneRangeMapper emits when a season-ticket zones response
 * carries no zone range.
 */
package de.elnovel.mobitick.usecase

class NoSeasonTicketFound : RuntimeException()
