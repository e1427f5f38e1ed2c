/*
 * Lists the three states a permission query can report.
 */
package de.elnovel.mobitick.api

enum class MobitickPermissions {
    ALLOWED,
    DENIED,
    NEVER_ASK_AGAIN,;
}
