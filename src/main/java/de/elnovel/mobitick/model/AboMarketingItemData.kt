/*
 * One marketing entry mapped by Gson field names, with an optional id, title, link and footnote,
 * and a list of bullet texts that defaults to empty.
 */
package de.elnovel.mobitick.model

import com.google.gson.annotations.SerializedName

data class AboMarketingItemData(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("link") val link: String? = null,
    @SerializedName("bullets") val bullets: List<String> = emptyList(),
    @SerializedName("footnote") val footnote: String? = null
)
