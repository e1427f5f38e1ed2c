/*
 * Declares a singleton object that has no members and holds no state.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.converter

object ConnectionTicketConverter
