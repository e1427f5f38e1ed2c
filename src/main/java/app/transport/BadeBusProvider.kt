package app.transport

/** The Badebus feature under the name the live code uses; see [de.elnovel.mvgfahrinfo.muenchen.common.modules.features.Badebus]. */
typealias BadeBusProvider = de.elnovel.mvgfahrinfo.muenchen.common.modules.features.Badebus
