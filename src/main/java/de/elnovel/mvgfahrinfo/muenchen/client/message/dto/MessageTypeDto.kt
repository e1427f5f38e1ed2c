/*
 * Two message kinds, INCIDENT or SCHEDULE_CHANGE, with no UNKNOWN constant.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.message.dto

enum class MessageTypeDto {
    INCIDENT, SCHEDULE_CHANGE
}
