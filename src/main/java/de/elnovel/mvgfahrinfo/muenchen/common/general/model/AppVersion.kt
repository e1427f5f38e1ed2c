package de.elnovel.mvgfahrinfo.muenchen.common.general.model

/** The installed app's version name and code, as BuildInfo reads them. */
class AppVersion {
    var name: String? = null
    var code: Int = 0
}
