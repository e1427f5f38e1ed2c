/*
 * Room type converters that store MyPlaceType and LocationType as their constant names and read
 * them back; null passes through both ways.
 */
package myplaces

import androidx.room.TypeConverter
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.Location.LocationType
import java.util.Locale

class MyPlaceConverters {

    @TypeConverter
    fun toPlaceType(value: String?): MyPlaceType? {
        // Uppercases with the default locale first, so "home" reads as HOME; text matching no
        // constant makes valueOf throw IllegalArgumentException.
        return if (value == null) null else MyPlaceType.valueOf(value.uppercase(Locale.getDefault()))
    }

    @TypeConverter
    fun placeTypeToString(type: MyPlaceType?): String? = type?.name

    @TypeConverter
    fun toLocationType(value: String?): LocationType? {
        // No case change here: the text must equal a LocationType name exactly.
        return if (value == null) null else LocationType.valueOf(value)
    }

    @TypeConverter
    fun locationTypeToString(type: LocationType?): String? = type?.name
}
