/*
 * Carries an analytics event with a required category and action, plus an optional name, path and
 * numeric value.
 */
package de.elnovel.mobitick.http

import androidx.annotation.Keep

@Keep
data class AdditionalAnalyticsEventDto(
    val category: String,
    val action: String,
    val name: String?,
    val path: String?,
    val value: Float?
)
