/*
 * Turns SetStreifenkarte commands from the attribute bus into a StripeCountState pushed into the
 * view, and sends the view's picks back onto the bus as OnChangeStreifenkarte. Login state toggles
 * the credit row. The subscriptions and the listener are only set up in onAttached, but update can
 * also be called directly.
 */
package de.elnovel.mobitick.view.product.attributes.strips

import android.content.Context
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.SessionUseCase
import de.elnovel.mobitick.usecase.StripeUseCase
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.attributes.OnChangeStreifenkarte
import de.elnovel.mobitick.view.product.attributes.SetStreifenkarte

class ConsumeStripsPresenter(
    private val context: Context, private val view: ConsumeStripsView, private val attributeBus: AttributeBus
) : BasePresenter() {

    private val sessionUseCase = SessionUseCase()
    private val stripeUseCase = StripeUseCase()
    private val attributeFormatter = ProductAttributeFormatter(context)

    override fun onAttached() {
        super.onAttached()
        subscribeToDisposer(attributeBus.changeCommands.observeOnMain(), {
            when (it) {
                is SetStreifenkarte -> this@ConsumeStripsPresenter.update(it)
                else -> {}
            }
        })
        // The view only keeps this listener when it has a picker; in read-only mode nothing is
        // forwarded to the bus.
        view.onSelectedStripeAmountListener = {
            attributeBus.notify(OnChangeStreifenkarte(selected = it))
        }

        subscribeToDisposer(sessionUseCase.isLoggedInObservable().observeOnMain(), {
            view.toggleCredit(it)
        })
    }

    fun update(command: SetStreifenkarte) {
        // A command without a consumer falls back to ERWACHSENER for both the zones text and the
        // state.
        val productConsumer = command.productConsumer ?: ProductConsumerDto.ERWACHSENER

        val selected = command.preselectedStripsToConsume
        val credit = command.credits.toInt()
        // Credit after buying one more stripe card
        val newCredit = credit + stripeUseCase.stripeAmountOneStripeCard
        // With nothing selected, the label shows the credit after buying one card instead of
        // zones. For example, credit 3 with 10 stripes per card gives newCredit 13.
        val zones = if(selected == 0) {
            context.getString(R.string.mt_consume_strips_new_credit, newCredit)
        } else {
            attributeFormatter.formatZonesStreifenkarte(
                command.preselectedStripsToConsume, productConsumer.name
            )
        }

        // The arguments are positional, so their order must match the StripeCountState
        // constructor.
        view.state.value = (
            StripeCountState(
                stripeUseCase.getStripePickerMaxAmount(),
                stripeUseCase.stripeAmountOneStripeCard,
                command.allowedStripsToConsume,
                credit,
                newCredit,
                command.preselectedStripsToConsume,
                productConsumer,
                zones
            )
        )
    }
}
