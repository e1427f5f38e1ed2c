package de.elnovel.mobitick.view.tour

import de.elnovel.mobitick.view.CoroutineViewScope

/**
 * Implementers must also provide everything CoroutineViewScope declares, besides these tour
 * members.
 */
interface TourView : CoroutineViewScope {
    fun setPages(pages: List<TourPage>)
    fun show(finished: (Boolean) -> Unit)
    fun next()
    fun close()

    val pages: List<TourPage>
}
