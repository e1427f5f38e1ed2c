/*
 * Enumerates the product kinds that TicketAnnouncementDto.productType can take.
 */
package de.elnovel.mobitick.http

enum class TicketAnnouncementProductTypeDto {
    ISARCARD_ABO, ISARCARD65_ABO, ISARCARD9UHR_ABO, EURO_365_TICKET, DEUTSCHLANDTICKET_ABO, DEUTSCHLANDTICKET_JOB, GENERIC
}
