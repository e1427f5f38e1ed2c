/*
 * Stops the navigation drawer from reacting to gestures on the modified element. A touch down
 * locks the drawer, and touch up or cancel unlocks it. The lock goes through a handler taken from
 * the app scope or, failing that, the activity scope. When a scrollState is given, a held touch
 * that is not scrolling also has its lock released after a short delay.
 */
package de.elnovel.mobitick.ui.components.modifier

import android.view.MotionEvent
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.pointerInteropFilter
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickNavigationDrawerHandler
import kotlinx.coroutines.delay

@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.navigationDrawerGestureExclusion(scrollState: ScrollState? = null) = composed {
    val services = ValviNor.services
    // The app-scope integrator is checked first; if neither scope implements the handler, the
    // modifier throws during composition.
    val navigationDrawerHandler = when {
        services.integratorAppScope is MobitickNavigationDrawerHandler -> {
            services.integratorAppScope as MobitickNavigationDrawerHandler
        }
        services.integratorActivityScope is MobitickNavigationDrawerHandler -> {
            services.integratorActivityScope as MobitickNavigationDrawerHandler
        }
        else -> {
            throw IllegalStateException("integrator not found for ${MobitickNavigationDrawerHandler::class.java}")
        }
    }

    var locked by remember {
        mutableStateOf(false)
    }

    // once scrolling has stopped while still locked, release the drawer lock after a short delay
    if (scrollState != null && !scrollState.isScrollInProgress && locked) {
        // Reading locked and isScrollInProgress here makes the modifier recompose when either
        // changes. If a scroll starts within the 200 ms, the condition fails and the effect leaves
        // composition, so it is cancelled before it unlocks.
        LaunchedEffect(Unit) {
            delay(200)
            if (locked) {
                navigationDrawerHandler.lockNavigationDrawer(false)
            }
        }
    }

    pointerInteropFilter { // lock the drawer while a touch is in progress; the event is not consumed
        when (it.action) {
            MotionEvent.ACTION_DOWN -> {
                locked = true
                navigationDrawerHandler.lockNavigationDrawer(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                locked = false
                navigationDrawerHandler.lockNavigationDrawer(false)
            }
        }
        // Returning false lets children and scroll containers still receive the touch.
        false
    }
}
