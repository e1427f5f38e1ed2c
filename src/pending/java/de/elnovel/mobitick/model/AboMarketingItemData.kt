package de.elnovel.mobitick.model

import cb.c_2

/**
 * Every property has a default, so this can be built with no arguments.
 */
data class AboMarketingItemData(
    @c_2("id") val id: String? = null,
    @c_2("title") val title: String? = null,
    @c_2("link") val link: String? = null,
    @c_2("bullets") val bullets: List<String> = emptyList(),
    @c_2("footnote") val footnote: String? = null
)
