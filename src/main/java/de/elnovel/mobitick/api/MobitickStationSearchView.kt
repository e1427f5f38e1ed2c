/*
 * Wraps StationSearchViewImpl as an internal, open subclass in the api package, passing context,
 * attributes and search context straight to the parent constructor and adding nothing else.
 */
package de.elnovel.mobitick.api

import android.content.Context
import android.util.AttributeSet
import de.elnovel.mobitick.view.product.attributes.station.StationSearchContext
import de.elnovel.mobitick.view.product.attributes.station.StationSearchViewImpl

internal open class MobitickStationSearchView(
    context: Context,
    attrs: AttributeSet?,
    stationSearchContext: StationSearchContext
) : StationSearchViewImpl(context, attrs, stationSearchContext)
