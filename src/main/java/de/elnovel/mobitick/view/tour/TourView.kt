/*
 * Contract for a tour view holding pages it can show, advance through and close.
 */
package de.elnovel.mobitick.view.tour

import de.elnovel.mobitick.view.CoroutineViewScope

interface TourView : CoroutineViewScope {
    fun show(finished: ((Boolean) -> Unit)?)
    fun next()
    fun close()

    var pages: List<TourPage>
}
