package de.elnovel.mvgfahrinfo.muenchen.common.modules.settings

import app.resourceids.ResourceIdsSetC
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import navigation.Screen

/**
 * Hosts the settings; all behaviour comes from the base activity.
 */
class SettingsActivity : BaseFragmentActivity(ResourceIdsSetC.baseFragmentActivity, Screen.SETTINGS)
