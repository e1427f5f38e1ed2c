package de.elnovel.mobitick.api

interface MobitickAuthorityHandler {
    /** The authority of the host's FileProvider, used to share files such as log attachments. */
    fun getFileProviderAuthority(): String
}
