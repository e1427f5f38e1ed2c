package app.transport

import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.FeaturedLoadingIndicators

/** The featured loading indicator (server setting spinner.name) under the name the live code uses. */
typealias TransportIcons = FeaturedLoadingIndicators
