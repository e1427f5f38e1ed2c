/*
 * Gives announcement severity two levels, INFO then WARN; that declaration order sets their
 * ordinals and compareTo ranking.
 */
package de.elnovel.mobitick.http

enum class AnnouncementSeverity {
    INFO,
    WARN
}
