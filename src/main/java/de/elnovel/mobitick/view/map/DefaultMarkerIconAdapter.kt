/*
 * Picks the map pin drawable for a station from its set of transport products, in a regular or a
 * selected state. Both public getters go through one helper. The helper builds the name from the
 * "pin_st" prefix, a product suffix and a state suffix, then looks up that drawable by name at
 * runtime. A null result means the station gets no pin.
 */
package de.elnovel.mobitick.view.map

import android.annotation.SuppressLint
import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.http.StationDto
import de.elnovel.mobitick.http.StationProductDto

class DefaultMarkerIconAdapter(private val context: Context) : MarkerIconAdapter {
    override fun getMarkerIcon(stationDto: StationDto): Int? {
        return getMarkerIconWithState(stationDto, "_regular")
    }

    private fun getMarkerIconWithState(stationDto: StationDto, state: String): Int? {
        // A station without a product set gets no icon.
        val products = stationDto.products ?: return null

        // A station whose only product is SCHIFF uses fixed ship drawables and skips name
        // building.
        if (products.size == 1 && products.contains(StationProductDto.SCHIFF)) {
            return if (state == "_selected") {
                R.drawable.pin_st_schiff_selected
            } else {
                R.drawable.pin_st_schiff_regular
            }
        }

        val productString = getProductCombinationName(products) ?: return null
        return "pin_st$productString$state".toDrawableResourceId()
    }

    override fun getSelectedMarkerIcon(stationDto: StationDto): Int? {
        return getMarkerIconWithState(stationDto, "_selected")
    }

    /**
     * Suffixes are added in the fixed order u, b, t, s, z, whatever order the set has. For
     * example, {TRAM, UBAHN} gives "_u_t", so the selected pin name is "pin_st_u_t_selected".
     */
    fun getProductCombinationName(products: Set<StationProductDto>): String? {
        if (products.isEmpty()) {
            return null
        }
        var mapPin = ""
        if (products.contains(StationProductDto.UBAHN)) {
            mapPin += "_u"
        }
        if (products.contains(StationProductDto.BUS)) {
            mapPin += "_b"
        }
        if (products.contains(StationProductDto.TRAM)) {
            mapPin += "_t"
        }
        if (products.contains(StationProductDto.SBAHN)) {
            mapPin += "_s"
        }
        if (products.contains(StationProductDto.BAHN)) {
            mapPin += "_z"
        }
        return mapPin
    }

    // Looks up a drawable by name; returns null if no such resource exists.
    @SuppressLint("DiscouragedApi")
    fun String.toDrawableResourceId(): Int? {
        val resourceId = context.resources.getIdentifier(this, "drawable", context.packageName)
        return if (resourceId == 0) {
            null
        } else {
            resourceId
        }
    }
}
