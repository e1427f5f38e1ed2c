package de.elnovel.mobitick.error

/** A terms-of-use document the user has not yet accepted. */
data class AgbDto(
    val id: String?,
    val name: String,
    val url: String?,
)
