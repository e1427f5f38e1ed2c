/*
 * Station selection event; isPreselected suppresses the PreselectZone command for the range's
 * start.
 */
package de.elnovel.mobitick.view.product.attributes

import de.elnovel.mobitick.http.StationDto

class OnChangeStation(val station: StationDto, val isPreselected: Boolean) : AttributeChangeNotification()
