/*
 * Lists every screen a navigator can be asked to open, as a sealed hierarchy so that a `when` over
 * a destination can be exhaustive. Screens that need no input are singleton objects. Screens that
 * need data are classes whose constructor fields carry it, and null defaults mark the inputs a
 * caller may leave out.
 */
package de.elnovel.mobitick.view

import de.elnovel.mobitick.http.ProductByDefasConfigWarnigTypeDto
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.Onboarding
import de.elnovel.mobitick.model.Plan
import de.elnovel.mobitick.model.SoftwareLicensePackage
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.model.TicketData

sealed class MobitickNavDestination {
    /**
     * Both inputs are optional, so a ProductList built with no arguments carries neither a message
     * nor onboarding.
     */
    class ProductList(
        val appMessage: AppMessage? = null,
        val onboarding: Onboarding? = null
    ) : MobitickNavDestination()

    object SoftwareLicenses : MobitickNavDestination()
    class SoftwareLicenseDetail(val softwareLicensePackage: SoftwareLicensePackage) : MobitickNavDestination()

    object FavoritesEdit : MobitickNavDestination()
    object TicketList : MobitickNavDestination()
    class TicketDetail(val ticket: Ticket) : MobitickNavDestination()

    class TicketSuggestion(val ticketData: TicketData) : MobitickNavDestination()

    /**
     * Carries the ticket object itself plus an optional uuid, whereas TicketDetailById carries
     * only a uuid.
     */
    class TicketListDetail(val ticket: UsersTicketDto, val uuid: String? = null) : MobitickNavDestination()

    /**
     * Only productGroup is required. Every other field defaults to null, so a caller may prefill
     * any subset of config, consumer, defasId, departure and destination ids, validity begin and
     * warning.
     */
    class ProductDetail(val productGroup: ProductGroupDto,
                        val productConfig: ProductDefaultConfigDto? = null,
                        val consumer: ProductConsumerDto? = null,
                        val defasId: String? = null,
                        val departureDivaId: String? = null,
                        val destinationDivaId: String? = null,
                        val validityBegin: Long? = null,
                        val showWarning: ProductByDefasConfigWarnigTypeDto? = null
    ) : MobitickNavDestination()

    class PlanDetail(val plan: Plan) : MobitickNavDestination()
    object PlanList : MobitickNavDestination()

    //MARK: Settings
    object Settings : MobitickNavDestination()
    /**
     * Carries just the ticket's uuid, unlike TicketDetail, which carries a full Ticket.
     */
    class TicketDetailById(val uuid: String) : MobitickNavDestination()
    object Version : MobitickNavDestination()
    object DevSettings : MobitickNavDestination()
    object MainSettings : MobitickNavDestination()
    object Account : MobitickNavDestination()
    object Cart : MobitickNavDestination()
    object Privacy : MobitickNavDestination()
    object Legal : MobitickNavDestination()
    object Help : MobitickNavDestination()
    object Feedback : MobitickNavDestination()
    object AboMarketingGallery : MobitickNavDestination()
}
