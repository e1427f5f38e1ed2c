/*
 * Holds one station's data as mutable fields. It derives a zone range from the pipe-separated
 * tariffZones text and formats place and zones into one display line through a string resource. It
 * also writes and reads a compact "id#name#place" form: encode produces it, parseOrNull rebuilds a
 * partial record from it, and extractName and extractRegion read single fields without building an
 * object.
 */
package de.elnovel.mobitick.http

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import java.util.Locale

data class StationDto(
    var id: String,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var place: String? = null,
    var divaId: String? = null,
    var name: String,
    var hasZoomData: Boolean? = null,
    var products: Set<StationProductDto>? = null,
    var aliases: String? = null,
    var tariffZones: String? = null,
    var link: String? = null,
    var distance: Double? = null,
) {

    /**
     * Joins place and zone text with ", " when both are non-blank. Otherwise it returns whichever
     * one is non-blank, or "" when neither is.
     */
    fun formatRegionAndZone(context: Context): String {
        val zoneText = formatStationZones(context, zoneRange)

        return if (!place.isNullOrBlank() && zoneText.isNotBlank()) {
            "$place, $zoneText"
        } else {
            place.takeUnless { it.isNullOrBlank() } ?: zoneText.takeIf { it.isNotBlank() } ?: ""
        }
    }

    /**
     * Recomputed from tariffZones on every access. Tokens are matched case-insensitively and
     * unknown tokens are dropped, and only the first two recognised zones count. For example,
     * "m|1|2" gives M to 1, "2" gives 2 to 2, and "x|y" leaves an empty list and gives null.
     */
    val zoneRange: ZoneRange?
        get() {
            val zones = tariffZones
                ?.split("|")
                ?.mapNotNull {
                    when (it.lowercase(Locale.getDefault())) {
                        "m" -> Zone.ZONE_M
                        "1" -> Zone.ZONE_1
                        "2" -> Zone.ZONE_2
                        "3" -> Zone.ZONE_3
                        "4" -> Zone.ZONE_4
                        "5" -> Zone.ZONE_5
                        "6" -> Zone.ZONE_6
                        else -> null
                    }
                }

            return when {
                // Null here means tariffZones itself was null.
                zones == null -> null
                zones.size >= 2 -> ZoneRange(zones[0], zones[1])
                zones.isNotEmpty() -> ZoneRange(zones[0], zones[0])
                else -> null
            }
        }


    private fun formatStationZones(context: Context, zones: ZoneRange?): String {
        if (zones == null) return ""

        // A single-zone range shows one name, while a wider range passes "from/to" into the same
        // resource.
        return if (zones.from == zones.to) {
            context.getString(R.string.mt_station_search_zones, zones.from.displayName)
        } else {
            context.getString(
                R.string.mt_station_search_zones,
                "${zones.from.displayName}/${zones.to.displayName}"
            )
        }
    }

    companion object {

        /**
         * Expects exactly three parts, in the order id, name, place, as encode writes them. Any
         * other count gives null, and so does a name equal to the EMPTY sentinel. A '#' inside any
         * field changes the count, so such a value does not parse.
         */
        fun parseOrNull(toParse: String): StationDto? {
            val parts = toParse.split("#")
            return if (parts.size == 3) {
                val (id, name, place) = parts

                StationDto(id = id, place = place, name = name).takeUnless {
                    it.name == EMPTY_STATION_NAME
                }
            } else {
                null
            }
        }

        private const val EMPTY_STATION_NAME = "EMPTY"

        /**
         * Returns the second field, or "" when it is missing. The literal text "null" also becomes
         * "".
         */
        fun extractName(encoded: String?): String {
            val parts = encoded?.split("#") ?: emptyList()
            val name = if (parts.size >= 2) parts[1] else ""
            return name.takeIf { it != "null" } ?: ""
        }

        /**
         * Reads the third field. When place is null, encode writes it as the text "null", which is
         * mapped back to "" here.
         */
        fun extractRegion(encoded: String?): String {
            val parts = encoded?.split("#") ?: emptyList()
            val region = if (parts.size >= 3) parts[2] else ""
            return region.takeIf { it != "null" } ?: ""
        }
    }


    /**
     * The field order must match parseOrNull and the extract helpers. A null place is written as
     * "null".
     */
    fun encode(): String {
        return "$id#$name#$place"
    }

    /**
     * Returns false when products is null.
     */
    fun hasProduct(product: StationProductDto): Boolean {
        return products?.contains(product) == true
    }
}
