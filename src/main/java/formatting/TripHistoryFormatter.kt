package formatting

import android.content.res.Resources
import de.elnovel.mvgfahrinfo.muenchen.common.general.model.TripHistoryItem
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature

/** Prepares the trip history for display: adds the Oktoberfest favourite while the feature is on. */
object TripHistoryFormatter {
    fun format(tripHistoryItems: MutableList<TripHistoryItem>, resources: Resources) =
        WiesnFeature.addWiesnFavoriteToTripHistory(tripHistoryItems, resources)
}
