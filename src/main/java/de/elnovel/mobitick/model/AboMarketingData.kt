/*
 * Marketing block mapped by Gson field names, with an optional title and header and a list of
 * items.
 */
package de.elnovel.mobitick.model

import com.google.gson.annotations.SerializedName

data class AboMarketingData (
    @SerializedName("title") val title: String? = null,
    @SerializedName("header") val header: String? = null,
    @SerializedName("items") val items: List<AboMarketingItemData> = emptyList()
)
