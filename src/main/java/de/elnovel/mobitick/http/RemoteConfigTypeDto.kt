/*
 * Declares how the string value of a RemoteConfigDto is typed: boolean, positive integer or text.
 */
package de.elnovel.mobitick.http

enum class RemoteConfigTypeDto {
    BOOLEAN,
    POSITIVE_INT,
    STRING
}
