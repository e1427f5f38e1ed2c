/*
 * Holds one required name string; as a data class, equality compares that name.
 */
package de.elnovel.fahrinfo.service.routing.dto

data class Application(
    val name: String,
)
