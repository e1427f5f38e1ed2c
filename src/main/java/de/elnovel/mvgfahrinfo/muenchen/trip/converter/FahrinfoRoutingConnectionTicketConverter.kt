/*
 * Declares a converter object in this package with no members.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.converter

object FahrinfoRoutingConnectionTicketConverter
