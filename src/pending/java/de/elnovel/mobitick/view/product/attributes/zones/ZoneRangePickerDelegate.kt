/*
 * Hosts one zone range picker: ZoneRangePickerV2 when the ENABLE_VRE remote config boolean is
 * true, and ZoneRangePickerV1 otherwise. The choice is made once, at construction, and
 * getZoneRangePicker returns that same instance.
 */
package de.elnovel.mobitick.view.product.attributes.zones

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import de.elnovel.mobitick.http.RemoteConfigKeyDto
import de.elnovel.mobitick.usecase.RemoteConfigUseCase
import de.elnovel.mobitick.view.product.attributes.zones.v1.ZoneRangePickerV1
import de.elnovel.mobitick.view.product.attributes.zones.v2.ZoneRangePickerV2

class ZoneRangePickerDelegate(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val remoteConfigUseCase: RemoteConfigUseCase = RemoteConfigUseCase()
    private val zoneRangePicker: ZoneRangePicker =
        if (remoteConfigUseCase.getBoolean(RemoteConfigKeyDto.ENABLE_VRE)) {
            ZoneRangePickerV2(context, attrs)
        } else {
            ZoneRangePickerV1(context, attrs)
        }

    fun getZoneRangePicker() = zoneRangePicker

    init {
        // The declared type is not View, so it is cast here; property initializers run before this
        // block, so the picker already exists.
        addView(zoneRangePicker as View)
    }
}
