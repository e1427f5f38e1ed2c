/*
 * Hosts the more screen on the shared fragment activity base, tagged with the MORE screen.
 */
package de.elnovel.mvgfahrinfo.muenchen.more

import app.resourceids.ResourceIdsSetC
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import navigation.Screen

class MoreActivity : BaseFragmentActivity(ResourceIdsSetC.baseFragmentActivity, Screen.MORE)
