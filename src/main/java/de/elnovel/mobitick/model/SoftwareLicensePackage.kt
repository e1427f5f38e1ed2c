/*
 * Describes a project and its licenses; only project and licenses are non-null.
 */
package de.elnovel.mobitick.model

/**
 * As a data class, equality and hashing use all eight fields.
 */
data class SoftwareLicensePackage(
    val project: String,
    val description: String?,
    val version: String?,
    val developers: List<String>?,
    val url: String?,
    val year: String?,
    val licenses: List<SoftwareLicense>,
    val dependency: String?,
)
