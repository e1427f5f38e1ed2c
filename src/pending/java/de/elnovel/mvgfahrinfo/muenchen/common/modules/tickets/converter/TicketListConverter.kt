/*
 * Converts the backend's ticket list DTO into the app's TicketList model. The list-level convert
 * copies the hash and joins the tickets produced by the mapping-level convert for each entry. One
 * mapping can yield one Ticket for each recognised type group, or none at all. Entries with
 * missing required fields or an unparsable price are dropped.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.converter

import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.Ticket
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.Ticket.Group
import de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model.TicketList
import de.elnovel.mvgfahrplan.webservices.dto.SapTicketListDto
import de.elnovel.mvgfahrplan.webservices.dto.SapTicketMappingDto
import timber.log.Timber

class TicketListConverter {
    companion object {
        /**
         * converts tickets DTO
         *
         * @param sapTicketListDto sap ticket list
         * @return ticket list
         */
        fun convert(sapTicketListDto: SapTicketListDto): TicketList {
            val ticketList = TicketList()
            // The hash is kept so the next update can send it back to the backend.
            ticketList.hash = sapTicketListDto.hash

            val allTickets = ArrayList<Ticket>()

            for (sapTicketMappingDto in sapTicketListDto.sapTicketMappings) {
                allTickets.addAll(convert(sapTicketMappingDto))
            }

            ticketList.allTickets = allTickets

            return ticketList
        }

        /**
         * Converts the DTOs to final ticket
         *
         * @param sapTicketMappingDto Ticket DTOs
         * @return Translated ticket model
         */
        fun convert(sapTicketMappingDto: SapTicketMappingDto): List<Ticket> {
            val tickets = ArrayList<Ticket>()

            // Iterate over the space-separated types
            val typeGroups = ArrayList<Group>()
            // For example, type "foo-bar baz" is tried as "FOO_BAR" and "BAZ". Names that are not
            // Group constants are skipped. So are the empty pieces left by repeated spaces.
            for (group in sapTicketMappingDto.type.split(' ')) {
                try {
                    typeGroups.add(Group.valueOf(group.toUpperCase().replace('-', '_')))
                } catch (ignored: IllegalArgumentException) {
                    // enum not found
                }

            }

            // Subtitles may be missing. They are replaced by empty strings on the DTO itself, so
            // the null check below never rejects an entry because of them.
            if (sapTicketMappingDto.displaySubtitleDe == null) {
                sapTicketMappingDto.displaySubtitleDe = ""
            }

            if (sapTicketMappingDto.displaySubtitleEn == null) {
                sapTicketMappingDto.displaySubtitleEn = ""
            }


            // The field check does not depend on typeGroup. When it fails, the mapping yields no
            // tickets for any group.
            for (typeGroup in typeGroups) {
                // Check if every field is non-null, if not, skip this ticket
                if (sapTicketMappingDto.efaId == null
                        || sapTicketMappingDto.displayTitleDe == null
                        || sapTicketMappingDto.displayTitleEn == null
                        || sapTicketMappingDto.displaySubtitleDe == null
                        || sapTicketMappingDto.displaySubtitleEn == null
                        || sapTicketMappingDto.sapPrice == null || sapTicketMappingDto.sapPrice.length <= 0) {
                    continue
                }

                // The price is read with a comma as the decimal mark, so "2,90" becomes "2.90" and
                // then 2.9. A parse failure skips only this group's ticket and is logged once per
                // group.
                try {
                    tickets.add(Ticket(
                            sapTicketMappingDto.efaId,
                            sapTicketMappingDto.ticketAggregationGroup,
                            sapTicketMappingDto.displayTitleDe,
                            sapTicketMappingDto.displayTitleEn,
                            sapTicketMappingDto.displaySubtitleDe,
                            sapTicketMappingDto.displaySubtitleEn,
                            sapTicketMappingDto.sapPrice.replace(',', '.').toDouble(),
                            typeGroup,
                            null,
                            sapTicketMappingDto.tarifLevel,
                            sapTicketMappingDto.zones,
                            null,
                            sapTicketMappingDto.sapId))
                } catch (e: NumberFormatException) {
                    Timber.e(e, "Cannot parse sap ticket price: " + sapTicketMappingDto.sapPrice)
                }

            }

            // The result is empty when no group was recognised or every ticket was skipped.
            return tickets
        }
    }
}
