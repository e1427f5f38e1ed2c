/*
 * Holds a product's default ticket configuration and derives typed defaults from its attribute
 * maps. Lookups go through get, which checks defaultConfigValues before fixConfigValues. The
 * derived properties re-parse those strings on every access. toProductCalcResponse packs price
 * data and fixed values into a calculation response.
 */
package de.elnovel.mobitick.http

import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange

data class ProductDefaultConfigDto (
    var productGroup: String,
    var productId: String,
    var ticketName: String,
    var iconClientRef: String,
    var descriptionHeader: String,
    var descriptionDetail: String,
    var ticketPriceInCent: Int,
    var ticketPriceFormatted: String,
    var overviewDisplayPrice: String?,
    var validProductConsumer: List<ProductConsumerDto> = emptyList(),
    val visibleConsumersForTarifInfo: List<ProductConsumerDto> = emptyList(),
    var currentStripConfig: List<StripConfigTemplateDto> = emptyList(),
    var streifenanzahl: Int = 0,
    var guthabenKonto: GuthabenKontoDto? = null,
    var suggestedDepartureStations: List<StationDto> = emptyList(),
    var zeitkartenZoneRange: String? = null,
    val validFromSpec: ValidFromSpecDto,
    var defaultConfigValues: Map<ProductAttributeDto, String> = emptyMap(),
    var secureMobileTicketingTypes: List<SecureMobileTicketingTypeDto> = emptyList(),
    var fixConfigValues: Map<ProductAttributeDto, String> = mapOf(),
    var maxSelectableZones: Int? = null,
    var periods: List<ValidPeriod> = emptyList(),
    var allowFavorites: Boolean? = true
) {
    /**
     * A key present in both maps returns the defaultConfigValues entry. A key in neither map
     * yields null.
     */
    operator fun get(key: ProductAttributeDto) = if (defaultConfigValues.containsKey(key)) {
        defaultConfigValues[key]
    } else if (fixConfigValues.containsKey(key)) {
        fixConfigValues[key]
    } else {
        null
    }

    /**
     * Returns null when START_LOCATION is missing or unparsable, or when no suggested departure
     * station has the parsed id; otherwise returns the first matching suggested station.
     */
    val defaultStation: StationDto? get() {
        val suggestedStation = get(ProductAttributeDto.START_LOCATION)
            ?.let { StationDto.parseOrNull(it) } ?: return null
        return suggestedDepartureStations.firstOrNull { it.id == suggestedStation.id }
    }

    /**
     * Without a ZONES value this falls back to the single-zone range ZONE_M to ZONE_M.
     */
    val defaultZoneRange: ZoneRange get() = get(ProductAttributeDto.ZONES)?.let {
        ZoneRange.parse(it)
    } ?: ZoneRange(Zone.ZONE_M, Zone.ZONE_M)

    val productConsumer: ProductConsumerDto? get() = ProductConsumerDto.parse(this[ProductAttributeDto.TICKET_CONSUMER])

    val validPeriod: ValidPeriod? get() = ValidPeriod.parse(this[ProductAttributeDto.VALID_PERIOD])

    val validFrom: ValidFrom? get() = ValidFrom.parse(this[ProductAttributeDto.VALID_FROM])

    fun secureMobileTicketingTypesAsString() = secureMobileTicketingTypes.joinToString(separator = ",") { it.name }

    /**
     * The default consumer is read from the attributes on each call. A null or unparsable consumer
     * gives null. Otherwise this returns the first strip config for that consumer.
     */
    fun getStripConfig(consumer: String? = this[ProductAttributeDto.TICKET_CONSUMER]): StripConfigTemplateDto? {
        if (consumer == null) {
            return null
        }
        val parsedConsumer = ProductConsumerDto.parse(consumer) ?: return null
        return currentStripConfig.find { it.productConsumer == parsedConsumer }
    }

    /**
     * Only fixConfigValues are passed on; defaultConfigValues are left out.
     */
    fun toProductCalcResponse() = ProductCalcResponse(
        productId,
        ticketPriceInCent,
        ticketPriceFormatted,
        fixConfigValues,
        validFromSpec
    )
}
