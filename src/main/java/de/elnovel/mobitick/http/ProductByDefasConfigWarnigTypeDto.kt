/*
 * Enumerates the two warning kinds that showWarning can carry.
 */
package de.elnovel.mobitick.http

enum class ProductByDefasConfigWarnigTypeDto {
    VALID_NOW_WARNING,
    VALID_OUTSIDE_REQUESTED_TIME_PRERIOD
}
