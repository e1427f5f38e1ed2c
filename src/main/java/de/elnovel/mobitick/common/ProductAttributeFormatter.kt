/*
 * Turns product attributes such as consumers, periods, zones, strip counts, credit accounts and
 * validity starts into display text taken from Android string resources. Several methods build a
 * resource name at run time and resolve it with getIdentifier, so the name patterns in code must
 * match the resource names. Methods handle failure differently: some return an empty string, while
 * formatPeriod lets the error reach the caller.
 */
package de.elnovel.mobitick.common

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.http.GuthabenKontoDto
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ValidFrom
import de.elnovel.mobitick.http.ValidPeriod
import de.elnovel.mobitick.model.Zone
import java.text.SimpleDateFormat
import java.util.Locale
import timber.log.Timber

class ProductAttributeFormatter(private val context: Context) {

    // Groups consecutive zones into ranges, e.g. "1-3, 5"
    private fun formatZonesJoin(zones: List<Zone>) = zones
        .sortedBy { it.toIndex() }
        .fold(mutableListOf(mutableListOf<Zone>())) { acc, zone ->
            if (acc.last().lastOrNull()?.toIndex() == zone.toIndex() - 1) {
                // Zone indices 1, 2, 3, 5 fold into [[], [1, 2, 3], [5]]: a zone joins the current
                // group only when its index is one above that group's last zone.
                acc.last().add(zone)
            } else {
                acc.add(mutableListOf(zone))
            }
            acc
        }
        .mapNotNull { rangeZones ->
            when {
                // The fold starts with an empty group; the else branch drops it, so groups of one
                // or more zones become text.
                rangeZones.size == 1 -> rangeZones.first().displayName
                rangeZones.size > 1 -> context.getString(
                    R.string.mt_zone_range_element,
                    rangeZones.first().displayName,
                    rangeZones.last().displayName
                )
                else -> null
            }
        }.joinToString(", ")

    /**
     * Only strip counts 1 to 14 have a name; for example 3 with a newline gives the name ending in
     * erwachsen_3_newline, and anything else gives null.
     */
    fun adultZoneRangeStreifenkarteResourceName(stripsToConsume: Int, withNewline: Boolean): String? {
        return if (stripsToConsume in 1..14) {
            "@string/mt_zone_range_streifenkarte_erwachsen_" + stripsToConsume + (if (withNewline) "_newline" else "")
        }
        else {
            return null
        }
    }

    fun formatConsumer(consumer: ProductConsumerDto): String {
        return try {
            // If no resource has this name, getIdentifier returns 0 and getString throws; the
            // catch logs this and returns an empty string.
            val resourceName = "mt_productconsumer_" + consumer.name.lowercase(Locale.ROOT)
            val id = context.resources.getIdentifier(resourceName, "string", context.packageName)
            context.getString(id)
        } catch (e: Exception) {
            Timber.e(e, "invalid consumer $consumer")
            ""
        }
    }

    fun formatPeriod(period: ValidPeriod): String {
        // There is no catch here, so a missing string resource lets the exception from getString
        // reach the caller.
        val resourceName = "mt_period_" + period.name.lowercase(Locale.getDefault())
        val id = context.resources.getIdentifier(resourceName, "string", context.packageName)
        return context.getString(id)
    }

    fun formatZones(zones: List<Zone>?): String {
        val sortedZones = zones?.sorted()
        // Either special zone anywhere in the list replaces the whole range text; Kurzstrecke is
        // checked first.
        return if (sortedZones.isNullOrEmpty()) {
            ""
        } else if (sortedZones.contains(Zone.KURZSTRECKE)) {
            return context.getString(R.string.mt_zone_kurzstrecke)
        } else if (sortedZones.contains(Zone.ZONE_M_6_GERMANY)) {
            return context.getString(R.string.mt_zone_m6germany)
        } else {
            context.getString(R.string.mt_zone, formatZonesJoin(sortedZones))
        }
    }

    fun formatZonesStreifenkarte(stripsToConsume: Int, consumer: String, newline: Boolean = false): String {
        // A KIND consumer ignores the strip count. Any other or unparseable consumer takes the
        // adult path, which gives an empty string outside 1 to 14 strips.
        return if (ProductConsumerDto.parse(consumer) == ProductConsumerDto.KIND) {
            context.getString(R.string.mt_zone_range_streifenkarte_kind)
        } else {
            return adultZoneRangeStreifenkarteResourceName(stripsToConsume, newline)?.let { context.getStringByKey(it) } ?: ""
        }
    }

    /**
     * A consumer string that does not parse yields an empty string.
     */
    fun parseAndFormatConsumer(consumer: String): String =
        ProductConsumerDto.parse(consumer)?.let { formatConsumer(it) } ?: ""

    fun parseAndFormatGuthabenKonto(guthabenKonto: GuthabenKontoDto): String = when(guthabenKonto) {
        GuthabenKontoDto.ERWACHSENER_KIND -> context.getString(R.string.mt_guthabenkonto_erwachsenerkind)
        GuthabenKontoDto.U21 -> context.getString(R.string.mt_guthabenkonto_u21)
    }

    fun parseAndFormatValidFrom(validFrom: String): String {
        // valueOf is case-sensitive, and NOW and TODAY share one text. A value that matches no
        // ValidFrom name is parsed as yyyy-MM-dd and reformatted with formatDay; if that also
        // fails, the result is an empty string.
        return runCatching { ValidFrom.valueOf(validFrom) }.getOrNull()?.let{
            when (it) {
                ValidFrom.NOW -> context.getString(R.string.mt_cart_valid_from_now)
                ValidFrom.TODAY -> context.getString(R.string.mt_cart_valid_from_now)
                ValidFrom.TOMORROW -> context.getString(R.string.mt_cart_valid_from_tomorrow)
                ValidFrom.NEXT_CALENDAR_MONTH -> context.getString(R.string.mt_cart_valid_from_next_month)
                ValidFrom.NEXT_CALENDAR_YEAR -> context.getString(R.string.mt_cart_valid_from_next_year)
            }
        } ?: runCatching { SimpleDateFormat("yyyy-MM-dd").parse(validFrom) }
            .mapCatching { it?.formatDay()!! }
            .getOrDefault("")
    }
}
