/*
 * Visible only within its module, it pairs a list of defasIDs with a hash string.
 */
package de.elnovel.mobitick.http

internal class AvailableDefasProductsDto(
        val defasIDs: List<String>,
        val hash: String
)
