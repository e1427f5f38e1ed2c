/*
 * Sums unread incident messages and unread network plans into one badge number; each property
 * recomputes its count on every access, with nothing cached.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.controller.NetworkPlansController
import de.elnovel.mvgfahrinfo.muenchen.messages.util.MessageUtils

object BadgeCount {
    val incidentCount: Int
        get() = MessageUtils.countNrOfUnreadIncidents()

    val networkPlansCount: Int
        get() = NetworkPlansController.countUnread()
    val badgeCount: Int
        get() = incidentCount + networkPlansCount
}
