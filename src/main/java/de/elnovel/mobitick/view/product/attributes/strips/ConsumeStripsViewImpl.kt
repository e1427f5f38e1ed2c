/*
 * Inflates either the read-only or the edit layout, chosen once by readOnlyMode. While the view is
 * attached, it observes its own state and refreshes the zones, title and credit labels from it. In
 * edit mode it also forwards that state to the embedded stripe picker. The presenter is started on
 * the first window attach only.
 */
package de.elnovel.mobitick.view.product.attributes.strips

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.findViewTreeLifecycleOwner
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.getStripesCountString
import de.elnovel.mobitick.databinding.ConsumeStripsAttributeViewEditmodeBinding
import de.elnovel.mobitick.databinding.ConsumeStripsAttributeViewReadonlyBinding
import de.elnovel.mobitick.view.product.attributes.AttributeBus

class ConsumeStripsViewImpl(
    context: Context, attrs: AttributeSet?, attributeBus: AttributeBus, private val readOnlyMode: Boolean
) :
    LinearLayout(context, attrs), ConsumeStripsView {
    override val state = MutableLiveData<StripeCountState>()
    private var bindingReadonly: ConsumeStripsAttributeViewReadonlyBinding? = null
    private var bindingEditMode: ConsumeStripsAttributeViewEditmodeBinding? = null

    /**
     * This block runs before the presenter property below is initialised, so the bindings exist
     * when the presenter is built.
     */
    init {
        if (readOnlyMode) {
            // At construction the view has no parent, so rootView is this layout itself and the
            // inflated content is added to it.
            bindingReadonly = ConsumeStripsAttributeViewReadonlyBinding.inflate(
                LayoutInflater.from(context), rootView as ViewGroup, true
            )
        } else {
            bindingEditMode = ConsumeStripsAttributeViewEditmodeBinding.inflate(
                LayoutInflater.from(context), rootView as ViewGroup, true
            )
        }
    }

    private val presenter =
        ConsumeStripsPresenter(context, this, attributeBus)

    /**
     * Guards against a second onAttached, which would subscribe to the bus and the session twice
     * after a re-attach.
     */
    private var presenterAttached = false

    private val stateObserver = Observer<StripeCountState> {
        refreshZonesLabel(it)
        refreshGuthaben(it)
        // Only set in edit mode; the picker keeps its own copy of the state.
        bindingEditMode?.stripeCountPicker?.state?.value = it
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!presenterAttached) {
            presenterAttached = true
            presenter.onAttached()
        }
        // Throws if no lifecycle owner is set on the view tree when the view attaches.
        state.observe(findViewTreeLifecycleOwner()!!, stateObserver)
    }

    override fun onDetachedFromWindow() {
        // Pairs with the observe call in onAttachedToWindow so a detached view stops refreshing.
        state.removeObserver(stateObserver)
        super.onDetachedFromWindow()
    }

    private fun refreshGuthaben(stripeCountState: StripeCountState) {
        if (readOnlyMode) {
            bindingReadonly?.guthabenValue?.text = context.getStripesCountString(stripeCountState.credit)
        }
    }

    private fun refreshZonesLabel(stripeCountState: StripeCountState) {
        val selected = stripeCountState.selected

        // A selection of 0 means the card is only being bought, so a different title is shown.
        if (selected == 0) {
            bindingEditMode?.title?.text = context.getString(R.string.mt_consume_strips_title_only_buy)
        } else {
            bindingEditMode?.title?.text = context.getString(R.string.mt_consume_strips_title)
        }

        bindingReadonly?.zonesValue?.text = stripeCountState.zones
        bindingEditMode?.zonesLabel?.text = stripeCountState.zones
    }

    /**
     * Delegates to the picker; in read-only mode the getter returns null and assignments are
     * dropped.
     */
    override var onSelectedStripeAmountListener: ((Int) -> Unit)?
        get() = bindingEditMode?.stripeCountPicker?.onSelectedStripeAmountListener
        set(value) {
            bindingEditMode?.stripeCountPicker?.onSelectedStripeAmountListener = value
        }

    override fun toggleCredit(visible: Boolean) {
        // Only the read-only layout has a credit row; in edit mode this does nothing.
        bindingReadonly?.guthaben?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
