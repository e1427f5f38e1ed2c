/*
 * An activity that only passes BaseFragmentActivity the main_frgmt layout, the TICKETLIST
 * navigation entry and two false flags.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.tickets

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import de.elnovel.mvgfahrinfo.muenchen.navigation.NavigationEntry

class TicketListActivity : BaseFragmentActivity(R.layout.main_frgmt, NavigationEntry.TICKETLIST, false, false)
