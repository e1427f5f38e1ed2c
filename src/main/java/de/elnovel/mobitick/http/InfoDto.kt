/*
 * Carries build and environment strings, timing values, content hashes, revoke and remote config
 * entries, plus optional announcement and abo state, as one immutable data class.
 */
package de.elnovel.mobitick.http

/**
 * Only the two lists, stationHash, activeAnnouncement, hasActiveAbo and
 * daysUntilUntransferredAboTicket have defaults; every other field must be supplied.
 */
data class InfoDto(val gitCommit: String,
                   val gitBranch: String,
                   val buildtime: String,
                   val environment: String,
                   val timestamp: Long,
                   val forceUpdateInDays: Long,
                   val revoke: List<String> = emptyList(),
                   val remoteConfig: List<RemoteConfigDto> = emptyList(),
                   val productBundleHash: String,
                   val defasIDHash: String,
    val stationHash: String? =null,
    val activeAnnouncement: Announcement? = null,
    val hasActiveAbo: Boolean = false,
    val daysUntilUntransferredAboTicket: Long? = null)
