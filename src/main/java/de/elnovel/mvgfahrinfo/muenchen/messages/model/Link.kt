package de.elnovel.mvgfahrinfo.muenchen.messages.model

import java.io.Serializable

/**
 * A link attached to a message; stored as JSON with the message, so it keeps a no-argument
 * constructor.
 */
data class Link(var text: String? = null, var url: String? = null) : Serializable
