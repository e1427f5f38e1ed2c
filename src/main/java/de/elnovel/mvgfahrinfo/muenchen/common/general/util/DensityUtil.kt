package de.elnovel.mvgfahrinfo.muenchen.common.general.util

/** The density helpers under this package's name; see [app.helpers.DensityUtil]. */
typealias DensityUtil = app.helpers.DensityUtil
