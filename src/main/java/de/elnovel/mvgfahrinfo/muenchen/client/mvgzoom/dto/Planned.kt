/*
 * Optional planned status window for a device; every field defaults to null.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.mvgzoom.dto

import java.util.Date

data class Planned(
    val status: Status? = null,
    val since: Date? = null,
    val until: Date? = null,
    val description: String? = null
)
