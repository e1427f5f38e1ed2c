/*
 * Describes an announcement with severity, title, message and update and activation dates; link
 * and linkText may be null, and as a plain class it compares by reference.
 */
package de.elnovel.mobitick.http

import java.util.Date

class Announcement(
    val hash: String,

    val severity: AnnouncementSeverity,

    val title: String,

    val link: String? = null,

    val linkText: String? = null,

    val message: String,

    val updatedOn: Date,

    val activatedOn: Date
)
