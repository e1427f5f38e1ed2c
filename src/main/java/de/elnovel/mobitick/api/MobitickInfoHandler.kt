package de.elnovel.mobitick.api

interface MobitickInfoHandler {

    /**
     * Supplies the host app's name, versions, flavor and startup url.
     */
    val appInfos: MobitickAppInfos
    /** The [String] pairs of topic and settings entries to be shown in the settings screen. */
    fun getSettingsDescription(): List<Pair<String, String?>>
}
