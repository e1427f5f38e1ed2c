package res

import de.elnovel.mvgfahrinfo.muenchen.R as AppR

/* Resource holders under this package's names; see app.resourceids. */
typealias ViewIds = AppR.id
typealias LayoutIds = AppR.layout
typealias RawIds = AppR.raw
