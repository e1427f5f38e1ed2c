/*
 * Wraps the Compose stripe picker in a FrameLayout so classic view layouts can hold it. The shared
 * LiveData state drives what the composable shows. When the user picks an amount, it is written
 * back into that state and then passed to the listener.
 */
package de.elnovel.mobitick.view.product.attributes.strips

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.MutableLiveData
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.stripes.StripeCountPicker

class ComposeStripeCountPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), StripeCountPicker {
    override var onSelectedStripeAmountListener: ((Int) -> Unit)? = null
    override val state = MutableLiveData<StripeCountState>()

    init {
        val compose = ComposeView(context).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, not on every
            // detach, so a re-attached view keeps its composition.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val countState = state.observeAsState()
                MTTheme {
                    StripeCountPicker(countState) { amount ->
                        countState.value?.let {
                            // State is updated before the listener runs, so observers already see
                            // the new selection when the callback fires.
                            state.value = it.copy(selected = amount)
                            onSelectedStripeAmountListener?.invoke(amount)
                        }
                    }
                }
            }
        }
        addView(compose)
    }
}
