package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.util

import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.IsarCard
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.Ticket
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.TicketList
import de.elnovel.mvgfahrinfo.muenchen.trip.model.Connection

import timber.log.Timber

/**
 * Utility functions for tickets.
 */
class TicketUtils {

	companion object {
		/*
		Tickets with a SAP ID above this threshold belong to the tariff rules after TSR.
		 */
		val BASE_SAP_ID_POST_TSR = 19000000

		/**
		 * Checks if one of the tickets is a MVV Anschlussticket.
		 *
		 * @param tickets list of [Ticket]
		 * @return true if at least one ticket is of type Anschlussticket
		 */
		fun hasAnschlussticket(tickets: List<Ticket>): Boolean {
			tickets.forEach() {
				if (it.isAnschlussTicket) {
					return true
				}
			}
			return false
		}

		/**
		 * Finds matching [Ticket] objects for the given EFA ticket IDs and
		 * returns them all.
		 *
		 * @param efaTicketIDs list of EFA ticket IDs coming from the [Connection] object
		 * @param ticketList the current [TicketList] object
		 * @return list of [Ticket] objects that match the given EFA ticket IDs.
		 */
		fun findTickets(
			efaTicketIDs: List<String>,
			ticketList: TicketList
		): List<Ticket> {
			val tickets = mutableListOf<Ticket>()
			// Matches are appended in ID order, and duplicates across IDs are not removed.
			efaTicketIDs.forEach { efaTicketId ->
				ticketList.findMatchingTickets(efaTicketId).run {
					Timber.d("Matching: $this")
					if (this.isEmpty()) {
						Timber.d("Found no ticket match for $efaTicketId")
					}
					tickets.addAll(this)
				}
			}
			return tickets
		}

		fun isPostTSRID(sapId: String?): Boolean {
			// The threshold is exclusive, so "19000000" is pre-TSR and "19000001" is post-TSR.
			// Null becomes 0, and text that is non-numeric or beyond Int range is caught, so both
			// count as pre-TSR.
			return try {
				(sapId?.toInt() ?: 0) > BASE_SAP_ID_POST_TSR
			} catch (e: NumberFormatException) {
				false
			}
		}

		fun filterTicketsPrePostTSR(
			tickets: List<Ticket>,
			postTSR: Boolean
		): List<Ticket> {
			return tickets.filter {
				// Tickets without a SAP ID are left out of both the pre-TSR and the post-TSR
				// result.
				if (it.sapId != null) {
					postTSR == isPostTSRID(it.sapId)
				} else {
					false
				}
			}
		}

		/**
		 * Returns true if [isarCardOptions] is not null and has a valid zone range
		 * (after TSR) or ring range (before TSR).
		 */
		fun hasIsarCard(isarCardOptions: IsarCard?, isPastTSR: Boolean): Boolean {
			if (isarCardOptions == null) {
				return false
			}

			if (isPastTSR) {
				return if (isarCardOptions.zoneTo != null && isarCardOptions.zoneFrom != null) {
					// Equal from and to values are one valid zone. A reversed range such as 3..2
					// is rejected.
					isarCardOptions.zoneTo!! - isarCardOptions.zoneFrom!! >= 0
				} else {
					false
				}
			} else {
				return if (isarCardOptions.ringTo != null && isarCardOptions.ringFrom != null) {
					isarCardOptions.ringTo!! - isarCardOptions.ringFrom!! >= 0
				} else {
					false
				}
			}
		}

		/**
		 * Checks if there is no Anschlussticket and the [IsarCard] object matches the
		 * given [Connection].
		 *
		 * IsarCards have one or a range of ZONES (after TSR) or RINGS (before TSR)
		 * configured and they have to overlap with or adjoin the [Connection]'s rings.
		 *
		 * @param hasAnschlussticket true if ticket list contains Anschluss-Ticket
		 * @param connection [Connection] whose rings are checked
		 * @param isarCardOptions configured [IsarCard] object as defined in profile
		 * @param isPastTSR true if the rules after TSR apply
		 * @return true if the Isar card covers the connection
		 */
		fun ringsOrZonesAreSufficient(
			hasAnschlussticket: Boolean,
			connection: Connection,
			isarCardOptions: IsarCard?,
			isPastTSR: Boolean
		): Boolean {
			// Past this check the card's fields for the current tariff are non-null, so the !! on
			// them below cannot fail.
			if (!hasIsarCard(isarCardOptions, isPastTSR)) {
				return false
			}
			// An Anschlussticket makes both branches return false.
			if (isPastTSR) {
				// If there is no Anschlussticket we must check if the zone configuration in the
				// Isar card options object matches the rings of the connection.
				if (!hasAnschlussticket) {
					// Card zones are compared with the connection's rings here. A null ringFrom or
					// ringTo on the connection throws.
					if (ringsOverlapOrConnect(
							isarCardOptions!!.zoneFrom!!,
							isarCardOptions.zoneTo!!,
							connection.ringFrom!!,
							connection.ringTo!!
						)
					) {
						return true
					}
				}
				return false
			} else {
				if (!hasAnschlussticket) {
					if (ringsOverlapOrConnect(
							isarCardOptions!!.ringFrom!!,
							isarCardOptions.ringTo!!,
							connection.ringFrom!!,
							connection.ringTo!!
						)
					) {
						return true
					}
				}
				return false
			}
		}

		/**
		 * Checks whether the requested range reqRingFrom..reqRingTo overlaps with or
		 * directly adjoins the range isarRingFrom..isarRingTo.
		 */
		private fun ringsOverlapOrConnect(
			isarRingFrom: Int, isarRingTo: Int,
			reqRingFrom: Int, reqRingTo: Int
		): Boolean {
			// Adjoining ranges count as covered. Card 1..2 with request 3..5 is true, and so is
			// card 3..4 with request 1..2.
			val reqRingFromIsDirectlyConnected = (isarRingTo + 1) == reqRingFrom
			val reqRingToIsDirectlyConnected = (reqRingTo + 1) == isarRingFrom
			if (reqRingFromIsDirectlyConnected || reqRingToIsDirectlyConnected) {
				return true
			} else if (containsRing(isarRingFrom, isarRingTo, reqRingFrom)) {
				return true
			} else if (containsRing(isarRingFrom, isarRingTo, reqRingTo)) {
				return true
			} else if (containsRing(reqRingFrom, reqRingTo, isarRingFrom)) {
				return true
			}
			return false
		}

		private fun containsRing(ringFrom: Int, ringTo: Int, ring: Int): Boolean {
			return ring in ringFrom..ringTo
		}
	}
}
