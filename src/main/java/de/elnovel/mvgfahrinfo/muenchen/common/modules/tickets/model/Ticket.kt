/*
 * Models one fare-list ticket. It classifies the ticket by the prefix of its efaId into a
 * MainTicketType, and that type supplies the sort number. It also works out the per-use price of
 * stripe tickets from tarifLevel and picks German or English titles for a language. Group
 * describes list sections, each with an icon, a title, info text and nested child groups. The
 * mutable flags are declared in the class body, so they are not part of the data-class equals,
 * hashCode, copy or toString.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets.model

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LanguageOptions

import timber.log.Timber

data class Ticket(
    val efaId: String,
    val ticketAggregationGroup: String?,
    val displayTitleDE: String,
    val displayTitleEN: String,
    val displaySubTitleDE: String,
    val displaySubTitleEN: String,
    val price: Double,
    val group: Group,
    val comfortLevel: String?,
    val tarifLevel: String?,
    val zone: String?,
    val duration: String?,
    val sapId: String?
) {
    val mainTicketType: MainTicketType
        get() = when {
            // Prefixes are checked in this order and the first match wins; an enum's toString is
            // its name, so an efaId of "TAG_X" matches "TAG".
            efaId.startsWith(MainTicketType.AN.toString()) -> MainTicketType.AN
            efaId.startsWith(MainTicketType.ST.toString()) -> MainTicketType.ST
            efaId.startsWith(MainTicketType.EIN.toString()) -> MainTicketType.EIN
            efaId.startsWith(MainTicketType.TAG.toString()) -> MainTicketType.TAG
            // TK tickets are treated as day tickets
            efaId.startsWith(MainTicketType.TK.toString()) -> MainTicketType.TAG
            efaId.startsWith(MainTicketType.KURZ.toString()) -> MainTicketType.KURZ

            // Fallback for unknown ticket id prefixes
            else -> MainTicketType.OTHER
        }

    /**
     * These flags start false on every instance and must be set by callers after construction;
     * copy() resets them to false.
     */
    var isAggregated: Boolean = false
    var priceIsAggregatedMinimumPrice: Boolean = false
    var isGrayedOut: Boolean = false

    /**
     * Non-stripe tickets and stripe tickets with a null tarifLevel return the plain price. For
     * example, a price of 1.8 with tarifLevel "2" and 10 stripes gives 1.8 * 2 / 10 = 0.36.
     */
    fun getStripeTicketActualPrice(numberOfStripesPerTicket: Int): Double {
        if (!isStripeTicket()) {
            return price
        }

        return try {
            val tarifLevel = tarifLevel?.toInt() ?: return price
            price * tarifLevel / numberOfStripesPerTicket.toDouble()
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "Cannot parse tarifLevel for ticket")
            price
        }
    }

    /**
     * Both sort columns currently hold equal values for every type, so the flag does not change
     * the result yet.
     */
    fun getSortNumber(sortAggregated: Boolean): Int {
        return if (sortAggregated) {
            mainTicketType.sortAggregated
        } else {
            mainTicketType.sortUnaggregated
        }
    }

    /**
     * Bavarian is shown with the German text, and any other language falls back to German as well.
     */
    fun getTitleWithLocale(language: LanguageOptions.SupportedLanguages): String {
        return when (language) {
            LanguageOptions.SupportedLanguages.BAVARIAN -> displayTitleDE
            LanguageOptions.SupportedLanguages.ENGLISH -> displayTitleEN
            else -> displayTitleDE
        }
    }

    fun getSubTitleWithLocale(language: LanguageOptions.SupportedLanguages): String {
        return when (language) {
            LanguageOptions.SupportedLanguages.BAVARIAN -> displaySubTitleDE
            LanguageOptions.SupportedLanguages.ENGLISH -> displaySubTitleEN
            else -> displaySubTitleDE
        }
    }

    fun isAnschlussTicket(): Boolean {
        return efaId.startsWith(MainTicketType.AN.toString())
    }

    fun isStripeTicket(): Boolean {
        return efaId.startsWith(MainTicketType.ST.toString())
    }

    /**
     * Child entries are declared above their parents, so they are already initialized when each
     * parent builds its childGroups list.
     */
    enum class Group(
        val iconResourceId: Int,
        val childGroups: List<Group>,
        val titleResId: Int,
        val infoTextResId: Int,
        val showRingInformation: Boolean = false,
        val layoutBoldText: Boolean = true
    ) {
        ERW_EXTRA(
            iconResourceId = R.drawable.ic_ticket_erw,
            titleResId = R.string.ticket_list_group_erw_extra_title,
            childGroups = emptyList(),
            infoTextResId = 0,
            layoutBoldText = false
        ),
        ERW(
            iconResourceId = R.drawable.ic_ticket_erw,
            titleResId = R.string.ticket_list_group_erw_title,
            childGroups = listOf(ERW_EXTRA),
            infoTextResId = 0,
            showRingInformation = true
        ),
        KIND_EXTRA(
            iconResourceId = R.drawable.ic_ticket_kind,
            titleResId = R.string.ticket_list_group_kind_extra_title,
            childGroups = emptyList(),
            infoTextResId = 0,
            layoutBoldText = false
        ),
        JUG(
            iconResourceId = R.drawable.ic_ticket_kind,
            titleResId = R.string.ticket_list_group_u21_title,
            childGroups = emptyList(),
            infoTextResId = 0,
            showRingInformation = true,
            layoutBoldText = true
        ),
        KIND(
            iconResourceId = R.drawable.ic_ticket_kind,
            titleResId = R.string.ticket_list_group_kind_title,
            childGroups = listOf(KIND_EXTRA, JUG),
            infoTextResId = R.string.ticket_list_group_kind_info_text
        ),
        GRUPPE_EXTRA(
            iconResourceId = R.drawable.ic_ticket_gruppe,
            titleResId = R.string.ticket_list_group_gruppe_extra_title,
            childGroups = emptyList(),
            infoTextResId = 0,
            layoutBoldText = false
        ),
        GRUPPE(
            iconResourceId = R.drawable.ic_ticket_gruppe,
            titleResId = R.string.ticket_list_group_gruppe_title,
            childGroups = listOf(GRUPPE_EXTRA),
            infoTextResId = R.string.ticket_list_group_gruppe_info_text
        ),
        RAD(
            iconResourceId = R.drawable.ic_ticket_rad,
            titleResId = R.string.ticket_list_group_rad_title,
            childGroups = emptyList(),
            infoTextResId = R.string.ticket_list_group_rad_info_text
        ),
        HUND(
            iconResourceId = R.drawable.ic_ticket_hund,
            titleResId = R.string.ticket_list_group_hund_title,
            childGroups = emptyList(),
            infoTextResId = R.string.ticket_list_group_hund_info_text
        ),
        /**
         * SEPARATOR and RING_INFORMATION put a color resource in iconResourceId and share the
         * separator title.
         */
        SEPARATOR(
            iconResourceId = R.color.Gray,
            titleResId = R.string.ticket_list_group_separator_title,
            childGroups = emptyList(),
            infoTextResId = 0
        ),
        RING_INFORMATION(
            iconResourceId = R.color.Gray,
            titleResId = R.string.ticket_list_group_separator_title,
            childGroups = emptyList(),
            infoTextResId = 0
        )
    }

    /**
     * TK has the same sort values as TAG, matching its mapping to TAG in mainTicketType.
     */
    enum class MainTicketType(val sortAggregated: Int, val sortUnaggregated: Int) {
        EIN(3, 3),
        ST(4, 4),
        TAG(5, 5),
        TK(5, 5),
        KURZ(2, 2),
        AN(1, 1),
        OTHER(6, 6)
    }
}
