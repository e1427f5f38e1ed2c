/*
 * Shows a zone range attribute either as an editable picker or as fixed text, with error and
 * warning messages below it. A ZoneRangePresenter is built with this view, the default config, the
 * bus and readOnlyMode. Attaching and detaching the view are forwarded to the presenter. When
 * attached and not in readOnlyMode, range changes from the picker are handed to
 * presenter.selectZoneRange. The ZoneRangeView overrides switch the visible widgets and fill in
 * the texts.
 */
package de.elnovel.mobitick.view.product.attributes.zones

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.databinding.ZoneRangeAttributeViewBinding
import de.elnovel.mobitick.error.RestError
import de.elnovel.mobitick.http.ProductCalcErrorDto
import de.elnovel.mobitick.http.ProductCalcWarningDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.model.ZoneRange
import de.elnovel.mobitick.view.product.attributes.AttributeBus

class ZoneRangeViewImpl(
    context: Context,
    attrs: AttributeSet?,
    productDefaultConfigDto: ProductDefaultConfigDto,
    attributeBus: AttributeBus,
    private val readOnlyMode: Boolean
): ConstraintLayout(context, attrs), ZoneRangeView {

    private val presenter = ZoneRangePresenter(this, productDefaultConfigDto, attributeBus, readOnlyMode)
    private val formatter = ProductAttributeFormatter(context)
    /**
     * The view has no parent during construction, so rootView is this layout itself and the
     * inflated content is added to it as a child.
     */
    private var binding: ZoneRangeAttributeViewBinding =
        ZoneRangeAttributeViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
        // The listener is assigned again on every attach, replacing the previous lambda; in
        // readOnlyMode the picker never reports changes.
        if (!readOnlyMode) binding.zoneRangePicker.onZoneRangeChanged = {
            presenter.selectZoneRange(it)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    override fun show(state: ZoneRangePickerState) {
        // Two flags are involved: state.readOnly chooses fixed text or picker, while the
        // constructor's readOnlyMode only controls the module icon. For example, readOnlyMode
        // false with state.readOnly true shows fixed text without the icon.
        if (state.readOnly)  showFixedRange(state.selectedZoneRange)
        else {
            binding.zoneRangeFixed.visibility = View.GONE
            binding.zoneRangePicker.visibility = View.VISIBLE
            binding.zoneRangePicker.state.value = state
        }
        binding.moduleIcon.visibility = if (readOnlyMode) View.VISIBLE else View.GONE
    }

    private fun showFixedRange(zoneRange: ZoneRange) {
        binding.zoneRangePicker.visibility = View.GONE
        binding.zoneRangeFixed.visibility = View.VISIBLE
        binding.zoneRangeFixed.text = formatter.formatZones(zoneRange.toList())
    }

    override fun showError(error: RestError) {
        binding.errorMessage.visibility = View.VISIBLE
        binding.errorMessage.text = error.toMessage(context)
    }

    override fun showErrors(errors: List<ProductCalcErrorDto>) {
        binding.errorMessage.visibility = View.VISIBLE
        // Several errors are separated by a blank line; an empty list still makes the message
        // visible, with empty text.
        binding.errorMessage.text = errors.joinToString("\n\n") { e -> e.toMessage(context) }
    }

    override fun clearError() {
        // Only hides the message; the old text stays until the next showError or showErrors
        // replaces it.
        binding.errorMessage.visibility = View.GONE
    }

    override fun showWarnings(warnings: List<ProductCalcWarningDto>, zeitkarte: ZoneRange?) {
        binding.warningMessage.visibility = View.VISIBLE
        // The same zeitkarte range is passed to every warning when its message is built.
        binding.warningMessage.text = warnings.joinToString("\n\n") { e -> e.toMessage(context, zeitkarte) }
    }

    override fun clearWarnings() {
        binding.warningMessage.visibility = View.GONE
    }

}
