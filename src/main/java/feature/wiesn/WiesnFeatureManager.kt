package feature.wiesn

import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeatureUpdateFutureTask

/*
 * The Oktoberfest feature under the names the live code uses (WiesnFeature has the live member
 * names loadState, isFeatureActive, setCardDismissed, setDialogDismissed).
 */
typealias WiesnFeatureManager = WiesnFeature
typealias WiesnFeatureUpdateTask = WiesnFeatureUpdateFutureTask
