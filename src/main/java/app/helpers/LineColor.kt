package app.helpers

/** The lines with their own colours; see [de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServingLineEnum]. */
typealias LineColor = de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServingLineEnum
