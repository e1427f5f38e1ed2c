/*
 * Hosts the Compose Menu inside a FrameLayout so view-based layouts can use it. The menu entries
 * live in the items LiveData, which the composition observes as state, so replacing the value
 * through setItems recomposes the menu.
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.compose.ui.platform.ComposeView
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.MutableLiveData

import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.menu.Menu

class MenuComposeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): FrameLayout(context, attrs, defStyleAttr) {
    val items = MutableLiveData<List<MenuItem>>(emptyList())
    init {
        val composeView = ComposeView(context).apply {
            // The composition is disposed when the lifecycle of the view tree is destroyed, not
            // when the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                MTTheme {
                    Menu(items.observeAsState(emptyList()).value)
                }
            }
        }
        addView(composeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setItems(items: List<MenuItem>) {
        // LiveData.setValue must be called on the main thread.
        this.items.value = items
    }
}
