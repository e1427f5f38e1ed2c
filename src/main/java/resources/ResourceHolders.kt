package resources

import de.elnovel.mvgfahrinfo.muenchen.R as AppR

/* Resource holders under this package's names; see app.resourceids. */
typealias Ids = AppR.id
typealias ViewIds = AppR.id
typealias Layouts = AppR.layout
typealias LayoutIds = AppR.layout
typealias Strings = AppR.string
typealias MenuIds = AppR.menu
