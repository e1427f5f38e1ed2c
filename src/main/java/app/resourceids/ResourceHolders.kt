package app.resourceids

import de.elnovel.mvgfahrinfo.muenchen.R as AppR

/*
 * Resource holders: the code reads its resource ids through these names, which are the app's
 * generated R classes under other names (a resource is found under its own name, so a name the
 * code gives a file-based resource, e.g. a layout in camelCase, is an alias item in a values file).
 * app.resourceids.R itself is generated beside the app's R (android.extraPackages).
 */
typealias StringIds = AppR.string
typealias StringResources = AppR.string
typealias Drawables = AppR.drawable
typealias ViewIds = AppR.id
typealias Ids = AppR.id
typealias Colors = AppR.color
typealias Layouts = AppR.layout
typealias LayoutIds = AppR.layout
typealias DimenIds = AppR.dimen
typealias ArrayIds = AppR.array
typealias AnimationIds = AppR.anim
typealias StyleableIds = AppR.styleable
typealias MenuIds = AppR.menu
typealias Menus = AppR.menu
