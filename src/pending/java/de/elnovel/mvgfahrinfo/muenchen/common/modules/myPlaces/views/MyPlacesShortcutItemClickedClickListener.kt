/*
 * Callback through which the my-places adapters report the place whose row was tapped.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.views

import de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository.MyPlaceEntity

interface MyPlacesShortcutItemClickedClickListener {
    fun onItemClick(myPlace: MyPlaceEntity)
}
