/*
 * Groups a version, the host app's name and version, the platform and a list of active ticket
 * strings into one value.
 */
package de.elnovel.mobitick.http

class InfoRequest(
    val version: String,
    val hostApp: String,
    val hostAppVersion: String,
    val platform: String,
    val activeTickets: List<String>,
)
