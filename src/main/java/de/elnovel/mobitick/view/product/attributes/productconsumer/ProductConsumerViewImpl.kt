/*
 * Shows the consumer category as a button group or, in read-only mode, as fixed text with an icon.
 * Options and preselection come from the presenter, which calls setConsumers once the view is
 * attached to a window. A checked button's id goes back through the presenter to the attribute
 * bus. An info button logs an analytics event and opens a terms-of-carriage dialog listing the
 * config's tariff-info consumers.
 */
package de.elnovel.mobitick.view.product.attributes.productconsumer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventProductTermsOfCarriage
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.databinding.ProductconsumerAttributeViewBinding
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.view.dialog.TermsOfCarriageDialog
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.widget.ButtonGroupView

/**
 * Lets the user choose the consumer category.
 */
class ProductConsumerViewImpl(context: Context,
                              attrs: AttributeSet?,
                              productDefaultConfigDto: ProductDefaultConfigDto,
                              attributeBus: AttributeBus,
                              private val readOnlyMode: Boolean) : ConstraintLayout(context, attrs), ProductConsumerView {

    private var binding: ProductconsumerAttributeViewBinding
    private val presenter: ProductConsumerPresenter

    init {
        binding = ProductconsumerAttributeViewBinding.inflate(LayoutInflater.from(context), this.rootView as ViewGroup, true)
        // Created after binding is inflated; it only reaches binding later, through setConsumers
        // on attach.
        presenter = ProductConsumerPresenter(this, productDefaultConfigDto, attributeBus)

        // Read-only mode only changes visibility here; the fixed text and icon are filled in when
        // setConsumers runs.
        if (readOnlyMode) {
            initReadOnlyMode()
        }

        binding.consumerInfo.setOnClickListener {
            tracking().eventProductTermsOfCarriage(productDefaultConfigDto.productGroup)
            // The last argument is false only when the config's preselected consumer is FAHRRAD; a
            // null consumer passes true.
            TermsOfCarriageDialog(
                    context,
                    R.string.mt_productconsumer_title,
                    productDefaultConfigDto.visibleConsumersForTarifInfo,
                    productDefaultConfigDto.productConsumer != ProductConsumerDto.FAHRRAD
            ).show()
        }
    }

    /**
     * Returns the icon id to represent the current consumer.
     */
    @DrawableRes
    private fun getConsumerIconId(consumer: ProductConsumerDto): Int =
            when (consumer) {
                // Any consumer not matched by these branches gets the mt_consumer_erwachsener
                // drawable.
                ProductConsumerDto.U21 -> R.drawable.mt_consumer_u21
                ProductConsumerDto.KIND -> R.drawable.mt_consumer_kind
                ProductConsumerDto.GRUPPE -> R.drawable.mt_consumer_gruppe
                ProductConsumerDto.FAHRRAD -> R.drawable.mt_consumer_fahrrad
                else -> R.drawable.mt_consumer_erwachsener
            }

    /**
     * Swaps the buttons for fixed text and shows the module icon; it is called only from init, in
     * read-only mode.
     */
    private fun initReadOnlyMode() {
        binding.buttons.visibility = GONE
        binding.fixed.visibility = VISIBLE
        binding.moduleIcon.visibility = VISIBLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Triggers setConsumers through the presenter, so no consumer content appears before the
        // view is attached.
        presenter.onAttached()
    }

    override fun setConsumers(consumers: List<ProductConsumerDto>, selected: ProductConsumerDto?) {
        if (readOnlyMode) {
            // With nothing selected, the first consumer is shown. With an empty list as well, the
            // fixed text and icon stay empty.
            val consumer = selected ?: consumers.firstOrNull() ?: return
            binding.moduleIcon.setImageDrawable(VectorDrawableCompat.create(resources, getConsumerIconId(consumer), null))
            binding.fixed.text = ProductAttributeFormatter(context).formatConsumer(consumer)
        } else {
            val formatter = ProductAttributeFormatter(context)
            // Button ids are enum names. No button is checked when selected is null, and only U21
            // sets the fourth flag.
            val buttons = consumers.map { consumer ->
                ButtonGroupView.ButtonDefinition(
                        consumer.name,
                        formatter.formatConsumer(consumer),
                        selected != null && consumer == selected,
                        consumer == ProductConsumerDto.U21
                )
            }
            binding.buttons.setButtons(buttons)

            // Set on each edit-mode setConsumers call; unchecked events are dropped, and only the
            // checked id is sent to the presenter.
            binding.buttons.setOnCheckedChanged { id, checked ->
                if (checked)
                    presenter.set(id)
            }
        }
    }
}
