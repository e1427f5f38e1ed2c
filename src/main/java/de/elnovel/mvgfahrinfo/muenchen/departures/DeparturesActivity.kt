/*
 * Departure search screen with no logic of its own; the base activity receives its layout and
 * screen identifier.
 */
package de.elnovel.mvgfahrinfo.muenchen.departures

import app.resourceids.ResourceIdsSetC
import de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity
import navigation.Screen

class DeparturesActivity : BaseFragmentActivity(ResourceIdsSetC.layoutDepartureSearch, Screen.DEPARTURE_SEARCH)
