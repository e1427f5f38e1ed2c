/*
 * Source of a message: exactly two constants, with no UNKNOWN value.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.message.dto

enum class ProviderDto {
    DEFAS, MVG
}
