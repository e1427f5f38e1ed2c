package feature.wiesn

import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeatureUpdateFutureTask

/*
 * The Oktoberfest feature under the names the live code uses.
 */
typealias WiesnFeatureManager = WiesnFeature
typealias WiesnFeatureUpdateTask = WiesnFeatureUpdateFutureTask
