package de.elnovel.mvgfahrinfo.muenchen.messages

import app.resourceids.ResourceIdsSetC
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import navigation.Screen

/**
 * Hosts the message list and the message details; all behaviour comes from the base activity.
 */
class MessagesActivity : BaseFragmentActivity(ResourceIdsSetC.baseFragmentActivity, Screen.MESSAGES)
