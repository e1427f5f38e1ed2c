/*
 * Fixed set of place categories, each pairing a drawable icon with a string resource for its
 * label. MyPlacesConverters stores the constant names as text, so renaming a constant makes
 * existing rows fail to load through valueOf.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository

import de.elnovel.mvgfahrinfo.muenchen.R

enum class MyPlaceType(private val iconResourceId: Int, private val nameResourceId: Int) {
    home(R.drawable.ic_home, R.string.my_places_location_type_home),
    doctor(R.drawable.ic_doctor, R.string.my_places_location_type_doctor),
    work(R.drawable.ic_work, R.string.my_places_location_type_work),
    sport(R.drawable.ic_sport, R.string.my_places_location_type_sport),
    partner(R.drawable.ic_partner, R.string.my_places_location_type_partner),
    music(R.drawable.ic_music, R.string.my_places_location_type_music),
    kindergarten(R.drawable.ic_kindergarten, R.string.my_places_location_type_kindergarten),
    school(R.drawable.ic_school, R.string.my_places_location_type_school),
    /**
     * Also the default type of a blank MyPlaceEntity.
     */
    own_photo(R.drawable.ic_add_my_place, R.string.my_places_location_type_own_photo);

    fun getIconResourceId(): Int = iconResourceId

    fun getNameResourceId(): Int = nameResourceId
}
