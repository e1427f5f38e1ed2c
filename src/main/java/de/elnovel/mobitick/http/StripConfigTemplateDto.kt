/*
 * Holds strip settings: a consumer defaulting to ERWACHSENER, a preselected count defaulting to
 * zero, the allowed counts, and optional guthabenKonto and guthabenStreifen values.
 */
package de.elnovel.mobitick.http

class StripConfigTemplateDto(
    var productConsumer: ProductConsumerDto = ProductConsumerDto.ERWACHSENER,
    var preselectedStripsToCosume: Int = 0,
    var allowedStripsToConsume: List<Int> = emptyList(),
    val guthabenKonto: GuthabenKontoDto? = null,
    val guthabenStreifen: Long? = null
)
