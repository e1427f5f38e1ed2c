/*
 * A full-screen dialog that shows a ZoneRangePicker above a map image stacked from vector layers.
 * Whenever the picker's range changes, the map is rebuilt as a LayerDrawable: a background layer,
 * a layer for each zone in the range, and a foreground layer on top. copyPickerConfigurationFrom
 * takes its settings from an existing picker and draws the matching map. The confirm button passes
 * the range selected at that moment to onZoneRangeSelectedListener and closes the dialog.
 */
package de.elnovel.mobitick.view.product.attributes.zones

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.ZoneRangePickerWithMapBinding
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.view.AlertHelper

class ZoneRangePickerWithMap(context: Context) :
    Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar) {

    /**
     * The default does nothing, so confirming without a listener set only dismisses the dialog.
     */
    var onZoneRangeSelectedListener: (ZoneRange) -> Unit = {}

    private val binding: ZoneRangePickerWithMapBinding
    private val drawableBackground: Drawable
    private val drawableForeground: Drawable
    private val drawableZones: Map<Zone, Drawable>

    init {
        binding = ZoneRangePickerWithMapBinding.inflate(LayoutInflater.from(context))

        // Android requires window features to be requested before content is set, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        setContentView(binding.root)

        val window = window
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        window?.attributes?.windowAnimations = R.style.MTStationSearchDialogAnimation

        // The !! throws NullPointerException during construction if a vector resource cannot be
        // created.
        this.drawableBackground = VectorDrawableCompat.create(
            context.resources,
            R.drawable.zone_map_background,
            context.theme
        )!!

        this.drawableForeground =
            VectorDrawableCompat.create(
                context.resources,
                R.drawable.zone_map_foreground,
                context.theme
            )!!

        // Only these seven zones have a map layer; zones missing from this map add nothing in
        // createMap.
        this.drawableZones = mapOf(
            Zone.ZONE_M to VectorDrawableCompat.create(
                context.resources,
                R.drawable.zone_map_m,
                context.theme
            )!!,
            Zone.ZONE_1 to VectorDrawableCompat.create(
                context.resources,
                R.drawable.zone_map_1,
                context.theme
            )!!,
            Zone.ZONE_2 to VectorDrawableCompat.create(
                context.resources,
                R.drawable.zone_map_2,
                context.theme
            )!!,
            Zone.ZONE_3 to VectorDrawableCompat.create(
                context.resources,
                R.drawable.zone_map_3,
                context.theme
            )!!,
            Zone.ZONE_4 to VectorDrawableCompat.create(
                context.resources,
                R.drawable.zone_map_4,
                context.theme
            )!!,
            Zone.ZONE_5 to VectorDrawableCompat.create(
                context.resources,
                R.drawable.zone_map_5,
                context.theme
            )!!,
            Zone.ZONE_6 to VectorDrawableCompat.create(
                context.resources,
                R.drawable.zone_map_6,
                context.theme
            )!!
        )

        // Every change in the picker redraws the map, so the map tracks the selection without
        // waiting for confirm.
        binding.zonePicker.setOnZoneRangeChanged {
            this.setMap(it)
        }

        binding.buttonConfirm.setOnClickListener {
            // The range is read when the button is clicked, so the listener gets the picker's
            // latest state.
            onZoneRangeSelectedListener(this.findViewById<ZoneRangePicker>(R.id.zone_picker).zoneRange)
            this.dismiss()
        }

    }

    /**
     * Layers are drawn first to last. For example, a range of ZONE_M and ZONE_1 gives background,
     * m, 1, foreground, so zone shading always sits between the base map and the overlay.
     */
    private fun createMap(zoneRange: ZoneRange): Drawable {
        val drawables = mutableListOf(drawableBackground)
        zoneRange.forEach { zone -> drawableZones[zone]?.let { drawables.add(it) } }
        drawables.add(drawableForeground)
        return LayerDrawable(drawables.toTypedArray())
    }

    private fun setMap(zoneRange: ZoneRange) {
        binding.mapCanvas.setImageDrawable(createMap(zoneRange))
    }

    /**
     * Copies five picker settings one by one, then draws the map directly from the source range.
     */
    fun copyPickerConfigurationFrom(source: ZoneRangePicker) {
        binding.zonePicker.zones = source.zones
        binding.zonePicker.zoneRange = source.zoneRange
        binding.zonePicker.markZones = source.markZones
        binding.zonePicker.highlightZoneRange = source.highlightZoneRange
        binding.zonePicker.maxSelectableZones = source.maxSelectableZones

        setMap(source.zoneRange)
    }

    fun setPickerInfo(
        info: String?,
        url: String?
    ) {
        // A non-null info shows the icon and makes it open an alert with that text and the url,
        // which may be null. A null info hides the icon and takes it out of the layout.
        info?.let {
            binding.icInfo.visibility = View.VISIBLE
            binding.icInfo.setOnClickListener {
                AlertHelper.showInfoAlert(context, R.string.mt_zonerange_title, info, url)
            }
        }
            ?: run {
                binding.icInfo.visibility = View.GONE
            }
    }
}
