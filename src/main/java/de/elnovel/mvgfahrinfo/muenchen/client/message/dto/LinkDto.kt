package de.elnovel.mvgfahrinfo.muenchen.client.message.dto

/**
 * A link attached to a message: the text to show and the address it opens.
 */
data class LinkDto(
    val text: String,
    val url: String,
)
