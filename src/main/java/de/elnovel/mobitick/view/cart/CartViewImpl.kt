/*
 * Shows the shopping cart as an Android LinearLayout: it inflates the cart layout into itself,
 * sends user actions to a CartPresenter and draws whatever the presenter reports, such as the
 * ticket list, buy button label, payment method, progress states and errors. Click listeners and
 * presenter.onAttached run when the view is attached to a window, and presenter.onDetached runs on
 * detach, so the presenter's active period follows window attachment. Buying is confirmed through
 * either a biometric dialog or a simple dialog, and both end in presenter.confirmBuy or
 * presenter.cancelBuy. Tickets are listed by an inner RecyclerView adapter whose remove buttons
 * call presenter.removeFromCart.
 */
package de.elnovel.mobitick.view.cart

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.common.getDrawableIdentifier
import de.elnovel.mobitick.common.hasDrawableIdentifier
import de.elnovel.mobitick.common.setHtmlText
import de.elnovel.mobitick.databinding.CartViewBinding
import de.elnovel.mobitick.error.handler.CartBuyErrorContext
import de.elnovel.mobitick.error.handler.CustomFallback
import de.elnovel.mobitick.error.handler.ErrorHandlerResult
import de.elnovel.mobitick.error.handler.FallbackErrorConfig
import de.elnovel.mobitick.error.handler.LoadCartErrorDialog
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.AppMessageType
import de.elnovel.mobitick.model.Cart
import de.elnovel.mobitick.model.PaymentProvider
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.ui.components.modal.showAgbModal
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.view.confirm.ConfirmBuyBiometricDialog
import de.elnovel.mobitick.view.confirm.ConfirmBuySimpleDialog
import de.elnovel.mobitick.view.dialog.BuyInProgressDialog
import de.elnovel.mobitick.view.product.PaymentMethodViewImpl
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CartViewImpl(
    context: Context,
    attrs: AttributeSet?,
    private val navigator: MobitickNavigator,
) : LinearLayout(context, attrs), CartView {

    /**
     * Set to whichever confirmation dialog was shown last, including the simple dialog opened as a
     * fallback from the biometric one.
     */
    private var confirmBuyDialog: DialogInterface? = null

    /**
     * While the view is still being constructed it has no parent, so rootView is the view itself
     * and the cart layout is added as its child.
     */
    private val binding = CartViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

    internal val presenter = CartPresenter(this, navigator)

    /**
     * Created once and reused, so toggleBuyInProgress shows and dismisses the same dialog
     * instance.
     */
    private val buyInProgressDialog = BuyInProgressDialog(context)

    init {
        binding.agbs.setHtmlText(R.string.mt_buy_agbs_without_dialog)
    }

    /**
     * Resolved on each access from the nearest lifecycle owner in the view tree; the !! throws a
     * NullPointerException when there is no owner, for example before the view is attached.
     */
    override val viewScope: CoroutineScope get() = findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope!!

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        presenter.onAttached()

        // Listeners are set again on each attach and replace the previous ones, so repeated
        // attaches do not add duplicates.
        binding.buyButton.setOnClickListener { presenter.promptBuyConfirmation() }
        binding.deleteAll.setOnClickListener { clearCartDialog() }
        binding.agbs.setOnClickListener { showAgbModal() }
        binding.paymentMethodValue.setOnClickListener { showPaymentMethods() }
        binding.paymentMethodEdit.setOnClickListener { showPaymentMethods() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        presenter.onDetached()
    }

    override fun showBuyError(ex: Throwable) {
        handleError(ex, CartBuyErrorContext())
    }

    override fun showBuySuccessSnackbar() {
        // The message is emitted inside the lifecycle's coroutine scope on the main dispatcher, so
        // it is cancelled if that lifecycle is destroyed first.
        viewScope.launch(Dispatchers.Main) {
            emitEvent(Event.Show(
                AppMessage(
                    resources.getString(R.string.mt_direct_buy_success_msg),
                    AppMessageType.SUCCESS,
                ),
            ))
        }
    }

    override fun showCart(cart: Cart) {
        binding.errorMsg.isVisible = false

        // A new layout manager and a new adapter built on the given cart's tickets are installed
        // on every call, so the list always reflects the latest cart.
        binding.ticketList.setHasFixedSize(true)
        binding.ticketList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        binding.ticketList.adapter = TicketAdapter(cart.tickets)

        // A divider is built on every call but only added while the list has no decoration yet, so
        // repeated showCart calls do not stack dividers.
        DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            .apply {
                setDrawable(ResourcesCompat.getDrawable(resources, R.drawable.list_divider, null)!!)
            }
            .also {
                if (binding.ticketList.itemDecorationCount == 0) binding.ticketList.addItemDecoration(it)
            }

        // An empty cart also navigates away to the product list, because showEmptyCart performs
        // that navigation.
        if (cart.isEmpty()) {
            showEmptyCart()
        } else {
            binding.ticketList.isVisible = true
            binding.emptyCartMsg.isVisible = false
            binding.buttons.isVisible = true
            // For example, 1 ticket uses the single-ticket string with the formatted total, while
            // 3 tickets use the multiple-ticket string with the count 3 and the formatted total.
            binding.buyButton.text = if (cart.tickets.size == 1) {
                context.getString(R.string.mt_direct_buy_one, cart.totalPrice().formatAsPrice())
            } else {
                context.getString(R.string.mt_direct_buy_multiple, cart.tickets.size, cart.totalPrice().formatAsPrice())
            }
        }
    }

    override fun showLoadCartError(ex: Throwable) {
        handleError(ex, CustomFallback {
            // The dialog's retry action reloads the cart through the presenter.
            ErrorHandlerResult.DialogResult(LoadCartErrorDialog {
                presenter.loadCart()
            })
        })
    }

    override fun showRemoveFromCartError(ex: Throwable) {
        handleError(
            ex,
            FallbackErrorConfig(
                titleResId = R.string.mt_error_cart_remove_title,
                messageResId = R.string.mt_error_cart_remove_msg,
            ),
        )
    }

    /**
     * During a sync the spinner and info message replace the buy button; afterwards the spinner
     * becomes invisible rather than gone, so it keeps its layout space.
     */
    override fun toggleSyncInProgress(isInProgress: Boolean) {
        if (isInProgress) {
            binding.infoMsg.isVisible = true
            binding.actionProgress.isVisible = true
            binding.buyButton.isVisible = false
        } else {
            binding.infoMsg.isVisible = false
            binding.actionProgress.isInvisible = true
            binding.buyButton.isVisible = true
        }
    }

    override fun toggleBuyInProgress(isInProgress: Boolean) {
        if (isInProgress) {
            buyInProgressDialog.show()
        } else {
            buyInProgressDialog.dismiss()
        }
    }

    /**
     * The biometric dialog cancels with true and the simple dialog cancels with false, so the
     * presenter can tell which dialog was dismissed. The biometric dialog's third callback swaps
     * in the simple dialog and records it as confirmBuyDialog.
     */
    override fun showConfirmBuyDialog(config: CartBuyConfirmConfig) {
        if (config.useBiometrics) {
            val dialog = ConfirmBuyBiometricDialog(
                context,
                config.getConfirmBuyDialogConfig(context).message,
                { presenter.confirmBuy() },
                { presenter.cancelBuy(true) },
                {
                    val simpleDialog = createConfirmBuySimpleDialog(config)
                    confirmBuyDialog = simpleDialog
                    simpleDialog.show()
                },
            )
            confirmBuyDialog = dialog
            dialog.show()
        } else {
            val dialog = createConfirmBuySimpleDialog(config)
            confirmBuyDialog = dialog
            dialog.show()
        }
    }

    private fun createConfirmBuySimpleDialog(config: CartBuyConfirmConfig): Dialog {
        // The same dialog config supplies the biometric dialog's message and the whole simple
        // dialog.
        val dialogConfig = config.getConfirmBuyDialogConfig(context)
        return ConfirmBuySimpleDialog(
            context,
            dialogConfig,
            {
                presenter.confirmBuy()
            },
            {
                presenter.cancelBuy(false)
            },
        )
    }

    override fun showPaymentMethod(lastUsedPaymentProvider: PaymentProvider) {
        binding.paymentMethod.isVisible = true
        binding.paymentMethodValue.isVisible = true
        binding.paymentMethodEdit.isVisible = true

        // The when is exhaustive over PaymentProvider, so adding a provider requires a new branch
        // here.
        binding.paymentMethodValue.text = when (lastUsedPaymentProvider) {
            PaymentProvider.M_LOGIN -> context.getString(R.string.mt_buy_payment_method_m_login)
            PaymentProvider.GOOGLE_PAY -> context.getString(R.string.mt_buy_payment_method_google_pay)
        }
    }

    override fun hidePaymentMethod() {
        binding.paymentMethod.isVisible = false
        binding.paymentMethodValue.isVisible = false
        binding.paymentMethodEdit.isVisible = false
    }

    /**
     * Confirming asks the presenter to clear the cart and switches to the empty state at once,
     * without waiting for the presenter's result.
     */
    private fun clearCartDialog() {
        AlertDialog.Builder(context)
            .setMessage(R.string.mt_cart_delete_dialog)
            .setPositiveButton(R.string.mt_cart_remove) { _, _ ->
                presenter.clearCart()
                showEmptyCart()
            }
            .setNegativeButton(R.string.mt_cancel) { dialog, _ ->
                dialog?.dismiss()
            }
            .create().show()
    }

    private fun showEmptyCart() {
        binding.errorMsg.isVisible = false
        binding.ticketList.isVisible = false
        binding.emptyCartMsg.isVisible = true
        binding.buttons.isVisible = false

        // Because of this navigation, every path to the empty state, whether a cleared cart or an
        // empty loaded one, leaves the cart for the product list with the cart-deleted message.
        navigator.navigate(
            MobitickNavDestination.ProductList(
                appMessage = AppMessage(context.getString(R.string.mt_cart_deleted)),
            ),
        )
    }

    override fun showPaymentMethods(onMethodSelected: () -> Unit) {
        // After a method is picked, the presenter reloads payment methods before the caller's
        // callback runs.
        PaymentMethodViewImpl(context) {
            presenter.initPaymentMethods()
            onMethodSelected()
        }.show()
    }

    private inner class TicketAdapter(
        private val tickets: List<Ticket>,
    ) : RecyclerView.Adapter<TicketAdapter.ViewHolder>() {

        /**
         * Every holder created by onCreateViewHolder is appended here, so the list grows with each
         * holder the RecyclerView creates.
         */
        private val holders = Collections.synchronizedList(mutableListOf<ViewHolder>())

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cart_list_entry, parent, false)

            return ViewHolder(view).apply {
                holders.add(this)
            }
        }

        override fun onBindViewHolder(holder: TicketAdapter.ViewHolder, position: Int) {
            val ticket: Ticket = tickets[position]
            // A new formatter is created for each bind.
            val attrFormatter = ProductAttributeFormatter(context)

            ticket.config.let { ticketConfig ->
                holder.attrConsumer.apply {
                    // This consumer text can be overwritten further down when the product has a
                    // guthabenKonto.
                    text = attrFormatter.parseAndFormatConsumer(ticketConfig.consumer)
                    hideIfBlank()
                }

                holder.attrStartLocation.apply {
                    if (ticketConfig.startLocationName.isNotBlank()) {
                        text = holder.attrStartLocation.context.getString(
                            R.string.mt_cart_start_location,
                            ticketConfig.startLocationName,
                            ticketConfig.startLocationRegion,
                        )
                    } else {
                        text = ""
                    }

                    // A blank start location clears the text, so the line is hidden.
                    hideIfBlank()
                }

                // products that create strips get no valid-from line
                if (ticket.product.stripsToCreate > 0) {
                    holder.attrValidFrom.isVisible = false
                } else {
                    // Visibility is set explicitly because a recycled holder may have been hidden
                    // while it showed a strip-creating product.
                    holder.attrValidFrom.isVisible = true
                    holder.attrValidFrom.apply {
                        text = attrFormatter.parseAndFormatValidFrom(ticketConfig.validFrom)
                        hideIfBlank()
                    }
                }

                holder.attrZones.apply {
                    // For example, stripsToConsume of 2 uses the strip-card zone format with the
                    // consumer, while 0 falls back to the configured zones.
                    text = if (ticketConfig.stripsToConsume > 0) {
                        attrFormatter.formatZonesStreifenkarte(ticketConfig.stripsToConsume, ticketConfig.consumer, false)
                    } else {
                        attrFormatter.formatZones(ticketConfig.zones)
                    }

                    hideIfBlank()
                }
            }

            with(ticket.product) {
                // product image / icon
                if (icon.hasDrawableIdentifier(context)) {
                    holder.image.setImageDrawable(
                        VectorDrawableCompat.create(
                            resources,
                            icon.getDrawableIdentifier(context),
                            null,
                        ),
                    )
                } else {
                    // Clearing the image keeps a recycled row from showing the icon of the ticket
                    // it displayed before.
                    holder.image.setImageDrawable(null)
                }

                holder.title.apply {
                    text = title
                }

                holder.price.apply {
                    text = priceInCent.formatAsPrice()
                }

                guthabenKonto?.let { guthaben ->
                    holder.attrConsumer.apply {
                        // A guthabenKonto replaces the consumer line set above with the formatted
                        // account value.
                        text = attrFormatter.parseAndFormatGuthabenKonto(guthaben)
                        hideIfBlank()
                    }
                }

                holder.remove.apply {
                    // The listener is rebound on every bind, so it always removes the ticket
                    // currently shown in this row, even after recycling.
                    setOnClickListener {
                        presenter.removeFromCart(ticket)
                    }
                }
            }
        }

        override fun getItemCount(): Int = tickets.size

        /**
         * The view is shown only when its text is non-null and contains a non-whitespace
         * character; each attribute line calls this after setting its text.
         */
        private fun TextView.hideIfBlank() {
            isVisible = !(this.text.isNullOrBlank())
        }

        /**
         * Child views are looked up once per holder and reused on every bind.
         */
        private inner class ViewHolder(binding: View) : RecyclerView.ViewHolder(binding) {

            var image: ImageView = binding.findViewById(R.id.image)
            var title: TextView = binding.findViewById(R.id.title)
            var price: TextView = binding.findViewById(R.id.price)
            var attrConsumer: TextView = binding.findViewById(R.id.attr_consumer)
            var attrStartLocation: TextView = binding.findViewById(R.id.attr_start_location)
            var attrValidFrom: TextView = binding.findViewById(R.id.attr_valid_from)
            var attrZones: TextView = binding.findViewById(R.id.attr_zones)
            var remove: AppCompatImageView = binding.findViewById(R.id.remove)
        }
    }
}
