/*
 * Event kinds whose ordinals MEvent writes into intents.
 */
package de.elnovel.mlogin.commons

enum class MEventType {
    TOKEN_EXPIRED,
    ACCESS_TOKEN,
    ERROR
}
