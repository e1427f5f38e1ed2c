/*
 * Offers a zone range as a group of labelled buttons, or shows it as fixed text. A label-to-range
 * map is built first. In readOnlyMode, init shows the config's default range as text; otherwise it
 * builds the buttons. Checking a button sends the matching range through presenter.set to the bus.
 * Bus commands relayed by the presenter can switch between fixed text and buttons.
 */
package de.elnovel.mobitick.view.product.attributes.zonesbuttons

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.databinding.ZonesButtonsAttributeViewBinding
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.model.Zone
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.widget.ButtonGroupView

class ZonesButtonsViewImpl(
    context: Context,
    attrs: AttributeSet?,
    productDefaultConfigDto: ProductDefaultConfigDto,
    attributeBus: AttributeBus,
    private val readOnlyMode: Boolean,
    allZones: Boolean = false
): ConstraintLayout(context, attrs), ZonesButtonsView {

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so binding and zones
     * must be declared above the init block that uses them.
     */
    private var binding: ZonesButtonsAttributeViewBinding =
        ZonesButtonsAttributeViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)
    private val presenter = ZonesButtonsPresenter(this, attributeBus)
    private val formatter = ProductAttributeFormatter(context)
    // Button label to zone range; the range up to zone 12 is only offered when allZones is set
    private val zones = (mapOf(
        context.getString(R.string.mt_zone_buttons_m) to ZoneRange(Zone.ZONE_M, Zone.ZONE_M),
        context.getString(R.string.mt_zone_buttons_m_6) to ZoneRange(Zone.ZONE_M, Zone.ZONE_6),
    ) + if (allZones) mapOf(
        context.getString(R.string.mt_zone_buttons_m_12) to ZoneRange(Zone.ZONE_M, Zone.ZONE_12),
    ) else mapOf()
    )

    init {
        // Buttons are only set up when not in readOnlyMode, so a read-only view never has buttons
        // to show.
        if (readOnlyMode) showFixedRange(productDefaultConfigDto.defaultZoneRange) else initButtons()
        binding.moduleIcon.visibility = if (readOnlyMode) View.VISIBLE else View.GONE
    }

    private fun initButtons() {
        // Each button uses its label both as its id and as its text, and the first entry starts
        // out checked.
        binding.buttons.setButtons(zones.keys.mapIndexed { index, zoneRangeName ->
            ButtonGroupView.ButtonDefinition(zoneRangeName, zoneRangeName, index == 0)
        })
        binding.buttons.setOnCheckedChanged { id, checked ->
            if (checked) {
                // The id is looked up in zones; an id with no entry is ignored. Two labels with
                // equal strings would share a single map entry.
                zones[id]?.let(presenter::set)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    override fun showFixedRange(zoneRange: ZoneRange) {
        binding.buttons.visibility = View.GONE
        binding.fixed.visibility = View.VISIBLE
        binding.fixed.text = formatter.formatZones(zoneRange.toList())
    }

    /**
     * The range argument is not used; this only switches back from fixed text to the buttons. In
     * readOnlyMode nothing changes, so the fixed text stays.
     */
    override fun showZoneRange(zoneRange: ZoneRange) {
        if (!readOnlyMode) {
            binding.fixed.visibility = View.GONE
            binding.buttons.visibility = View.VISIBLE
        }
    }

}
