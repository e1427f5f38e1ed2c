/*
 * Feeds map positions into a nearby-station lookup and hands results to the fragment. loadStations
 * pushes into positionsSubject; the chain built in onAttached debounces, looks up stations per
 * position and writes each list to fragment.stations.
 */
package de.elnovel.mobitick.api.map

import de.elnovel.mobitick.model.GeoPosition
import de.elnovel.mobitick.reactive.bindToPresenter
import de.elnovel.mobitick.reactivex.Observable
import de.elnovel.mobitick.reactivex.functions.Consumer
import de.elnovel.mobitick.reactivex.functions.Function
import de.elnovel.mobitick.reactivex.subjects.PublishSubject
import de.elnovel.mobitick.reactivex.subjects.Subject
import de.elnovel.mobitick.usecase.NearbyStationsUseCase
import de.elnovel.mobitick.view.BasePresenter
import java.util.concurrent.TimeUnit

class MobitickMapPresenter(private val fragment: MobitickMapFragment) : BasePresenter() {

    /**
     * A PublishSubject does not replay, so positions sent before onAttached subscribes are lost.
     */
    val positionsSubject: Subject<GeoPosition> = PublishSubject.create()

    private val nearbyStationsUseCase: NearbyStationsUseCase = NearbyStationsUseCase()

    override fun onAttached() {
        super.onAttached()
        // A position passes only after 300 ms without a newer one, so rapid moves trigger one
        // lookup.
        val source: Observable<GeoPosition> =
            positionsSubject.debounce(300, TimeUnit.MILLISECONDS)

        // Each failed lookup becomes an empty list inside flatMap, clearing the stations while the
        // stream keeps serving later positions.
        source
            .flatMap(Function { pos -> nearbyStationsUseCase.execute(pos, 300).onErrorReturnItem(listOf()) })
            .bindToPresenter(this)
            .onErrorReturnItem(listOf())
            .subscribe(Consumer { stations -> fragment.stations = stations })

    }

    fun loadStations(geoPosition: GeoPosition) {
        positionsSubject.onNext(geoPosition)
    }

}

/**
 * Item cap, visible only within this file.
 */
private const val MAX_ITEMS = 300
