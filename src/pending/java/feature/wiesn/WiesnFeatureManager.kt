package feature.wiesn

import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeatureUpdateFutureTask

/*
 * The Oktoberfest feature under the names the live code uses. It compiles once WiesnFeature does
 * (it reads AppPreferences and BackgroundTasks there) and has the live member names: loadState = init,
 * isFeatureActive (called both as a function and as a property) = wiesnFeatureIsActive,
 * setCardDismissed = setWiesnFavoriteRemoved, setDialogDismissed = setBringMeHomeFavoriteRemoved.
 */
typealias WiesnFeatureManager = WiesnFeature
typealias WiesnFeatureUpdateTask = WiesnFeatureUpdateFutureTask
