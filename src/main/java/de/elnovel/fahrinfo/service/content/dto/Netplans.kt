/*
 * Holds the network plans as one list under networkPlans.
 */
package de.elnovel.fahrinfo.service.content.dto

data class Netplans(
	val networkPlans: List<Netplan>
)
