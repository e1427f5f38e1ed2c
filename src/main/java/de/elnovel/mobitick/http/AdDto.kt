/*
 * Holds the campaigns to serve, and the list is empty when none are given.
 */
package de.elnovel.mobitick.http

import androidx.annotation.Keep

@Keep
data class AdDto(
    val campaignsToServe: List<AdCampaignDto> = emptyList()
)
