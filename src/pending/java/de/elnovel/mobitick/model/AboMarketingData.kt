package de.elnovel.mobitick.model

import cb.c_2

/**
 * Every property has a default, so this can be built with no arguments.
 */
data class AboMarketingData (
    @c_2("title") val title: String? = null,
    @c_2("header") val header: String? = null,
    @c_2("items") val items: List<AboMarketingItemData> = emptyList()
)
