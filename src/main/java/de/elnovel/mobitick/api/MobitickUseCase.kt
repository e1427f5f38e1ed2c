/*
 * Names the screens or actions that a navigation request can target, and turns each of them into a
 * string and back. Plain cases are written as their class simple name. TICKET_DETAIL and
 * OnWidgetClick write prefixed strings that carry their payload, and OnWidgetClick puts the nested
 * case's string after a semicolon. The companion fromString tries the two prefixed parsers before
 * it matches plain names.
 */
package de.elnovel.mobitick.api

import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.model.TicketData

sealed class MobitickUseCase {

    object PRODUCTS: MobitickUseCase()
    object MAIN_SETTINGS: MobitickUseCase()
    object TICKETS: MobitickUseCase()
    object CART: MobitickUseCase()
    object SETTINGS: MobitickUseCase()
    object PRIVACY: MobitickUseCase()
    object ACCOUNT: MobitickUseCase()
    object HELP: MobitickUseCase()
    object FEEDBACK: MobitickUseCase()
    object LEGAL: MobitickUseCase()
    object VERSIONS: MobitickUseCase()
    object PLANS: MobitickUseCase()
    class SUGGESTIONS(val ticketData: TicketData): MobitickUseCase()
    class TICKET(val ticket: UsersTicketDto): MobitickUseCase()

    class TICKET_DETAIL(val uuid: String): MobitickUseCase() {

        companion object {

            private const val PREFIX = "TICKET_DETAIL:"

            /**
             * Everything after the prefix becomes the uuid, so "TICKET_DETAIL:abc" gives uuid
             * "abc"; a string without the prefix gives null.
             */
            fun fromString(string: String): TICKET_DETAIL? {
                return if (string.startsWith(PREFIX)) {
                    TICKET_DETAIL(
                        string.removePrefix(PREFIX)
                    )
                } else {
                    null
                }
            }
        }

        override fun toString(): String {
            return "$PREFIX$uuid"
        }
    }

    class OnWidgetClick(val trackingAction: String, val useCase: MobitickUseCase, val uuid: String): MobitickUseCase() {
        companion object {

            private const val PREFIX = "OnWidgetClick:"

            fun fromString(string: String): OnWidgetClick? {
                return if(string.startsWith(prefix = PREFIX)) {
                    // The nested case is parsed from the text after the first semicolon, so
                    // "OnWidgetClick:open;CART" yields trackingAction "open" and useCase CART.
                    val useCase = MobitickUseCase.fromString(string.substringAfter(delimiter = ";"))
                    OnWidgetClick(
                        string.removePrefix(PREFIX).substringBefore(";"),
                        useCase,
                        if (useCase is TICKET_DETAIL) string.split(":").last() else ""
                    )
                } else {
                    null
                }
            }
        }

        override fun toString(): String {
            // Prefixed cases keep their payload in the string, while every other case writes only
            // its simple name.
            val useCaseString = if (useCase is TICKET_DETAIL || useCase is OnWidgetClick) useCase.toString() else useCase.javaClass.simpleName
            return "$PREFIX$trackingAction;$useCaseString"
        }
    }

    companion object {
        fun fromString(string: String): MobitickUseCase {
            return OnWidgetClick.fromString(string)
                ?: TICKET_DETAIL.fromString(string)
                ?: when(string) {
                    TICKETS.javaClass.simpleName -> TICKETS
                    CART.javaClass.simpleName -> CART
                    SETTINGS.javaClass.simpleName -> SETTINGS
                    MAIN_SETTINGS.javaClass.simpleName -> MAIN_SETTINGS
                    PRIVACY.javaClass.simpleName -> PRIVACY
                    ACCOUNT.javaClass.simpleName -> ACCOUNT
                    HELP.javaClass.simpleName -> HELP
                    FEEDBACK.javaClass.simpleName -> FEEDBACK
                    LEGAL.javaClass.simpleName -> LEGAL
                    VERSIONS.javaClass.simpleName -> VERSIONS
                    PLANS.javaClass.simpleName -> PLANS
                    else -> PRODUCTS
                }
        }
    }
}
