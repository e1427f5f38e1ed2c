/*
 * Embeds a Compose zone range picker in a classic LinearLayout so that XML layouts and view code
 * can host it. Callers push a new ZoneRangePickerState into the state flow, and the composition
 * collects that flow and redraws. Until a non-null state arrives, the themed content stays empty.
 * User changes go out through onZoneRangeChanged.
 */
package de.elnovel.mobitick.view.product.attributes.zones

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.zones.ZoneRangePicker
import kotlinx.coroutines.flow.MutableStateFlow

class ComposeZoneRangePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), ZoneRangePicker {

    override var state = MutableStateFlow<ZoneRangePickerState?>(null)

    override var onZoneRangeChanged: (ZoneRange) -> Unit = {}

    init {
        ComposeView(context).apply {
            // The composition is disposed when the view tree's lifecycle owner is destroyed, not
            // when the view is detached, so it survives detach/reattach such as in lists.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val currentState by state.collectAsState()
                MTTheme {
                    currentState?.let {
                        ZoneRangePicker(
                            state = it,
                            onZoneRangeChanged = { onZoneRangeChanged(it) }
                        )
                    }
                }
            }
        }.also { addView(it) }
    }
}
