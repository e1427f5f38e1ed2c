/*
 * Wraps a list of Netplan entries as one value.
 */
package de.elnovel.mvgfahrinfo.muenchen.client.content.dto

data class Netplans(
    val networkPlans: List<Netplan>
)
