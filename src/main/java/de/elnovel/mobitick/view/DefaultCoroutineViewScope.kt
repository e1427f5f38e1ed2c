/*
 * Exposes the owner's lifecycle coroutine scope as viewScope, so work launched there is cancelled
 * when that lifecycle is destroyed.
 */
package de.elnovel.mobitick.view

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.CoroutineScope

internal class DefaultCoroutineViewScope(lifecycleOwner: LifecycleOwner): CoroutineViewScope {
    override val viewScope: CoroutineScope = lifecycleOwner.lifecycle.coroutineScope
}
