/*
 * Wraps a ZoneRangePickerDelegate view for Compose through AndroidView. The factory creates the
 * view and copies all five parameters onto its zoneRangePicker. The update lambda copies the same
 * five again. Both lambdas are remembered with those five values as keys, so new lambda instances
 * are made only when a key changes.
 */
package de.elnovel.mobitick.ui.components

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.view.product.attributes.zones.ZoneRangePickerDelegate
import t0.g_2

@Composable
fun ZoneRangePicker(
    modifier: g_2 = g_2.B,
    zoneRange: ZoneRange,
    highlightZoneRange: ZoneRange? = null,
    markZones: ZoneRange? = null,
    maxSelectableZones: Int? = null,
    onZoneRangeChanged: (ZoneRange) -> Unit
) {
    AndroidView(
        factory = remember(zoneRange, highlightZoneRange, markZones, maxSelectableZones, onZoneRangeChanged) {
            { context: Context ->
                ZoneRangePickerDelegate(context, null).apply {
                    zoneRangePicker.zoneRange = zoneRange
                    zoneRangePicker.highlightZoneRange = highlightZoneRange
                    zoneRangePicker.markZones = markZones
                    zoneRangePicker.maxSelectableZones = maxSelectableZones
                    // onZoneRangeChanged is a remember key. A caller passing a fresh lambda on
                    // each recomposition therefore gets fresh factory and update lambdas each
                    // time.
                    zoneRangePicker.onZoneRangeChanged = onZoneRangeChanged
                }
            }
        },
        modifier = modifier,
        update = remember(zoneRange, highlightZoneRange, markZones, maxSelectableZones, onZoneRangeChanged) {
            { view: ZoneRangePickerDelegate ->
                view.zoneRangePicker.zoneRange = zoneRange
                view.zoneRangePicker.highlightZoneRange = highlightZoneRange
                view.zoneRangePicker.markZones = markZones
                view.zoneRangePicker.maxSelectableZones = maxSelectableZones
                // The picker's callback is overwritten on every update, so it holds the most
                // recently passed lambda.
                view.zoneRangePicker.onZoneRangeChanged = onZoneRangeChanged
            }
        }
    )
}
