package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.controller.NetworkPlansController
import messages.MessageHelper

object BadgeCount {
    val incidentCount: Int
        get() = MessageHelper.countIncidentLines()

    val networkPlansCount: Int
        get() = NetworkPlansController.countUnread()
    /**
     * Both sources are queried again on every read; nothing is cached.
     */
    val badgeCount: Int
        get() = incidentCount + networkPlansCount
}
