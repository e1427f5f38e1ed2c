/*
 * Lets Room store the two enum columns of MyPlaceEntity as their constant names and read them
 * back.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.myPlaces.repository

import androidx.room.TypeConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location

class MyPlacesConverters {
    /**
     * Null passes through as null; a stored name with no matching constant makes valueOf throw
     * IllegalArgumentException.
     */
    @TypeConverter
    fun homeFavTypeFromString(value: String?): MyPlaceType? = value?.let { MyPlaceType.valueOf(it) }

    @TypeConverter
    fun homeFavTypeToString(type: MyPlaceType?): String? = type?.name

    @TypeConverter
    fun locationTypeFromString(value: String?): Location.LocationType? = value?.let { Location.LocationType.valueOf(it) }

    @TypeConverter
    fun locationTypeToString(type: Location.LocationType?): String? = type?.name
}
