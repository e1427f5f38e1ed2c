package de.elnovel.mobitick.view

import kotlinx.coroutines.CoroutineScope

/**
 * A view that owns a coroutine scope: work launched in it ends with the view.
 */
interface CoroutineViewScope {
    val viewScope: CoroutineScope
}
