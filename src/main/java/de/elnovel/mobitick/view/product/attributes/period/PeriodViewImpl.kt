/*
 * Shows the valid-period choice either as a button group or as fixed read-only text. Read-only
 * mode shows the config's period as fixed text. Otherwise buttons are built from the config's
 * periods, and a checked button goes through the presenter onto the attribute bus. Window attach
 * and detach start and stop the presenter, whose fix and reset commands switch between the two
 * displays.
 */
package de.elnovel.mobitick.view.product.attributes.period

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.databinding.PeriodAttributeViewBinding
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ValidPeriod
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.widget.ButtonGroupView

/**
 * Lets the user choose how long a ticket is valid.
 */
class PeriodViewImpl(context: Context,
                     attrs: AttributeSet?,
                     private val productDefaultConfigDto: ProductDefaultConfigDto,
                     attributeBus: AttributeBus,
                     readOnlyMode: Boolean) : ConstraintLayout(context, attrs), PeriodView {

    private val presenter = PeriodPresenter(this, attributeBus)
    private lateinit var binding: PeriodAttributeViewBinding

    init {
        // Must run before the mode branch, since showFixed and initButtons both read binding.
        binding = PeriodAttributeViewBinding.inflate(LayoutInflater.from(context), this.rootView as ViewGroup, true)

        if (readOnlyMode) {
            showFixed(productDefaultConfigDto.validPeriod?.name)
        } else {
            initEditMode()
        }

        binding.moduleIcon.visibility = if (readOnlyMode) View.VISIBLE else View.GONE
    }

    private fun initButtons(selected: ValidPeriod?) {
        // With no default period, HOURS_24 is preselected; if HOURS_24 is not among the config's
        // periods, no button starts checked.
        val chosen = selected ?: ValidPeriod.HOURS_24
        val formatter = ProductAttributeFormatter(context)
        // Buttons follow enum declaration order, not config order, and each button id is the enum
        // name that presenter.set later receives.
        val buttons = productDefaultConfigDto.periods.sortedBy { validPeriod -> validPeriod.ordinal }.map { validPeriod ->
            ButtonGroupView.ButtonDefinition(validPeriod.name, formatter.formatPeriod(validPeriod), validPeriod == chosen)
        }
        binding.buttons.setButtons(buttons)

        // Unchecked events are ignored; only the id of a newly checked button is forwarded to the
        // presenter.
        binding.buttons.setOnCheckedChanged { id, checked ->
            if (checked)
                presenter.set(id)
        }
    }

    private fun initEditMode() {
        initButtons(productDefaultConfigDto.validPeriod)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    /**
     * Makes the whole view visible again as well, undoing the GONE that showFixed sets for a null
     * period.
     */
    override fun resetFixed(period: String?) {
        binding.buttons.visibility = VISIBLE
        binding.fixed.visibility = GONE
        visibility = VISIBLE
    }

    override fun showFixed(period: String?) {
        // A null period hides the entire attribute view, buttons included.
        if (period == null) {
            visibility = GONE
        } else {
            binding.buttons.visibility = GONE
            binding.fixed.visibility = VISIBLE

            // If parse returns null for the name, the fixed text is left empty.
            binding.fixed.text = ValidPeriod.parse(period)?.readable(resources) ?: ""
        }
    }
}
