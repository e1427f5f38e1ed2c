/*
 * Renders the product detail screen as a LinearLayout that passes every user action to a
 * ProductDetailPresenter and implements the ProductDetailView callbacks that the presenter uses to
 * push state back. Control runs from button listeners into the presenter, which then calls methods
 * such as showConfig, showActionInProgress, showConfirmBuyDialog and showBuyError to update
 * buttons, dialogs and attribute editors. The two purchase buttons share an enabled state:
 * showActionInProgress disables both, and the success, error and dialog-dismiss paths enable them
 * again. Window attach, detach and hide events go to the presenter, and messages and favorite
 * dialogs run in the lifecycle scope of the enclosing view tree.
 */
package de.elnovel.mobitick.view.product

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventCooldownError
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.setHtmlText
import de.elnovel.mobitick.common.getDrawableIdentifierWithFallback
import de.elnovel.mobitick.common.formatRemainingValidity
import de.elnovel.mobitick.databinding.ProductDetailViewBinding
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.error.InvalidSessionError
import de.elnovel.mobitick.error.InvalidSessionErrorOnBuy
import de.elnovel.mobitick.error.NoSessionError
import de.elnovel.mobitick.error.NoSessionErrorOnBuy
import de.elnovel.mobitick.error.handler.BuyErrorContext
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.http.ProductByDefasConfigWarnigTypeDto
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.ProductDefaultConfigDto
import de.elnovel.mobitick.http.ProductGroupDto
import de.elnovel.mobitick.http.ProductUsersConfigDto
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.AppMessageType
import de.elnovel.mobitick.model.PaymentProvider
import de.elnovel.mobitick.ui.components.modal.showAgbModal
import de.elnovel.mobitick.view.AlertHelper
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.view.confirm.ConfirmBuyBiometricDialog
import de.elnovel.mobitick.view.confirm.ConfirmBuySimpleDialog
import de.elnovel.mobitick.view.dialog.BuyInProgressDialog
import de.elnovel.mobitick.view.favorites.FavoriteCreateConfig
import de.elnovel.mobitick.view.favorites.FavoriteCreateViewImpl
import de.elnovel.mobitick.view.product.attributes.AttributeBus
import de.elnovel.mobitick.view.product.attributes.period.PeriodViewImpl
import de.elnovel.mobitick.view.product.attributes.productconsumer.ProductConsumerViewImpl
import de.elnovel.mobitick.view.product.attributes.station.StartLocationViewImpl
import de.elnovel.mobitick.view.product.attributes.strips.ConsumeStripsViewImpl
import de.elnovel.mobitick.view.product.attributes.validfrom.ValidFromViewImpl
import de.elnovel.mobitick.view.product.attributes.zones.ZoneRangeViewImpl
import de.elnovel.mobitick.view.product.attributes.zonesbuttons.ZonesButtonsViewImpl
import de.elnovel.mobitick.view.product.configurator.CartConfig
import de.elnovel.mobitick.view.product.configurator.DirectBuyConfig

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Arguments other than context, attrs, defasId and departureDivaId go only to the presenter.
 * navigator goes to the presenter as well. defasId and departureDivaId are also kept here because
 * renderAttributes derives the recurring flag from them.
 */
class ProductDetailViewImpl(
    context: Context,
    private val attrs: AttributeSet?,
    productGroup: ProductGroupDto,
    productConfig: ProductDefaultConfigDto?,
    private val defasId: String?,
    private val departureDivaId: String?,
    private val navigator: MobitickNavigator,
    consumer: ProductConsumerDto?,
    validityBegin: Long?,
    showWarning: ProductByDefasConfigWarnigTypeDto? = null
) : LinearLayout(context, attrs), ProductDetailView {

    /**
     * Holds whichever confirm dialog, biometric or simple, was shown last, so hideConfirmBuyDialog
     * can dismiss it. It stays null until the first confirm dialog and is overwritten, not
     * cleared, by later ones.
     */
    private var confirmBuyDialog: DialogInterface? = null

    /**
     * Property initializers run in declaration order, so the layout is inflated before the
     * presenter is built with this. During construction the view has no parent, so rootView is
     * this view itself, and the layout is attached directly into this LinearLayout.
     */
    private var binding: ProductDetailViewBinding =
        ProductDetailViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

    /**
     * Receives this view as its first argument and drives all loading and buying. Every listener
     * in init and every dialog callback in this class calls into it.
     */
    private val presenter: ProductDetailPresenter = ProductDetailPresenter(
        this, navigator, productGroup, productConfig, consumer, defasId, validityBegin, showWarning
    )

    /**
     * Created once and reused; toggleBuyInProgressDialog only shows or dismisses this same
     * instance.
     */
    private val buyInProgressDialog = BuyInProgressDialog(context)

    /**
     * The description header and its toggle share one handler, and the payment value and edit
     * control both open the payment method picker. The terms text is set as HTML from a string
     * resource.
     */
    init {
        binding.favorite.setOnClickListener { presenter.createFavorite() }
        binding.addToCartButton.setOnClickListener { presenter.addToCart() }
        binding.directBuyButton.setOnClickListener { presenter.directBuy() }
        binding.descriptionHeader.setOnClickListener { toggleDescriptionDetail() }
        binding.descriptionToggle.setOnClickListener { toggleDescriptionDetail() }
        binding.retryButton.setOnClickListener { presenter.reload() }
        binding.agbs.setOnClickListener { showAgbModal() }
        binding.agbs.setHtmlText(R.string.mt_buy_agbs_without_dialog)
        binding.paymentMethodValue.setOnClickListener { showPaymentMethods() }
        binding.paymentMethodEdit.setOnClickListener { showPaymentMethods() }
    }

    /**
     * Used both on the non-biometric path and as the biometric fallback. Both confirm through
     * confirmDirectBuy and cancel with false, whereas the biometric dialog cancels with true.
     */
    private fun createConfirmBuySimpleDialog(config: DirectBuyConfig): ConfirmBuySimpleDialog {
        return ConfirmBuySimpleDialog(
            context,
            config.getConfirmBuyDialogConfig(context),
            { presenter.confirmDirectBuy() },
            { presenter.cancelDirectBuy(false) }
        )
    }

    /**
     * Rebuilds the attribute editors from scratch. Existing children of the config container are
     * removed, then one view per attribute is added in list order, and all of them share the same
     * AttributeBus. An empty list leaves the container empty.
     */
    private fun renderAttributes(
        attributes: List<ProductAttributeDto>,
        productDefaultConfigDto: ProductDefaultConfigDto,
        attributeBus: AttributeBus
    ) {
        binding.config.removeAllViews()
        // An attribute is treated as recurring only when both defasId and departureDivaId are
        // non-null, so the flag is the same for every attribute.
        attributes.forEach { attribute ->
            val isRecurring = defasId != null && departureDivaId != null
            // The when is used as an expression without an else branch, so it must cover every
            // ProductAttributeDto value; a new value needs an editor here. Both zone-button
            // variants use ZonesButtonsViewImpl, with the second one getting an extra true
            // argument. The strip editor is the only one built without the default config.
            val view = when (attribute) {
                ProductAttributeDto.TICKET_CONSUMER -> ProductConsumerViewImpl(
                    context, this.attrs, productDefaultConfigDto, attributeBus, isRecurring
                )
                ProductAttributeDto.VALID_PERIOD -> PeriodViewImpl(
                    context, this.attrs, productDefaultConfigDto, attributeBus, isRecurring
                )
                ProductAttributeDto.START_LOCATION -> StartLocationViewImpl(
                    context, this.attrs, productDefaultConfigDto, attributeBus, isRecurring
                )
                ProductAttributeDto.ZONES -> ZoneRangeViewImpl(
                    context, this.attrs, productDefaultConfigDto, attributeBus, isRecurring
                )
                ProductAttributeDto.ZONES_M_OR_ALL -> ZonesButtonsViewImpl(
                    context, this.attrs, productDefaultConfigDto, attributeBus, isRecurring
                )
                ProductAttributeDto.ZONES_M_OR_M6_OR_M12 -> ZonesButtonsViewImpl(
                    context, this.attrs, productDefaultConfigDto, attributeBus, isRecurring, true
                )
                ProductAttributeDto.VALID_FROM -> ValidFromViewImpl(
                    context, this.attrs, productDefaultConfigDto, attributeBus, isRecurring
                )
                ProductAttributeDto.STREIFENKARTE -> ConsumeStripsViewImpl(
                    context, this.attrs, attributeBus, isRecurring
                )
            }
            binding.config.addView(view)
        }
    }

    /**
     * Only the detail's visibility is checked. The expanded state shows the detail and lets the
     * header wrap to two lines; the collapsed state hides the detail and limits the header to one
     * line.
     */
    private fun toggleDescriptionDetail() {
        if (binding.descriptionDetail.visibility == View.VISIBLE) {
            binding.descriptionDetail.visibility = View.GONE
            binding.descriptionHeader.maxLines = 1
        } else {
            binding.descriptionDetail.visibility = View.VISIBLE
            binding.descriptionHeader.maxLines = 2
        }
    }

    /**
     * Looked up on every access instead of being cached. The view must sit in a view tree that has
     * a lifecycle owner, or the !! throws. Work launched in this scope is cancelled when that
     * lifecycle is destroyed.
     */
    override val viewScope: CoroutineScope get() {
        return findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope!!
    }

    /**
     * Also undoes the button disabling from showActionInProgress, so both purchase actions become
     * usable again even when no dialog was open.
     */
    override fun hideConfirmBuyDialog() {
        confirmBuyDialog?.dismiss()
        binding.addToCartButton.isEnabled = true
        binding.directBuyButton.enable()
    }

    /**
     * INVISIBLE keeps the favorite button's space in the layout, unlike the GONE used for the
     * payment row.
     */
    override fun hideFavoriteButton() {
        binding.favorite.visibility = View.INVISIBLE
    }

    /**
     * The label, value and edit control are hidden together; showPaymentMethod makes all three
     * visible again.
     */
    override fun hidePaymentMethod() {
        binding.paymentMethod.visibility = View.GONE
        binding.paymentMethodValue.visibility = View.GONE
        binding.paymentMethodEdit.visibility = View.GONE
    }


    /**
     * Presenter attach and detach follow the window, so a view that is added to a window again
     * gets onAttached again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    /**
     * This is called for changes to this view or to an ancestor. Any state other than VISIBLE,
     * whether INVISIBLE or GONE, reports a hide; becoming visible reports nothing.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility != View.VISIBLE) {
            presenter.onViewHidden()
        }
    }

    /**
     * Only hides the spinner and leaves the buttons as they are, so callers that need the buttons
     * enabled must do that themselves.
     */
    override fun showActionFinished() {
        binding.actionProgress.visibility = View.INVISIBLE
    }

    /**
     * Disables both purchase buttons so neither can be tapped again until showAddToCartSuccess,
     * showBuyError or hideConfirmBuyDialog enables them.
     */
    override fun showActionInProgress() {
        binding.directBuyButton.disable()
        binding.addToCartButton.isEnabled = false
        binding.actionProgress.visibility = View.VISIBLE
    }

    /**
     * Resets the in-progress state first. The message string is then read and emitted on the main
     * dispatcher inside viewScope.
     */
    override fun showAddToCartSuccess() {
        showActionFinished()
        binding.addToCartButton.isEnabled = true
        binding.directBuyButton.enable()
        viewScope.launch(Dispatchers.Main) {
            val message = resources.getString(R.string.mt_add_to_cart_success_msg)
            emitEvent(Event.Show(AppMessage(message, AppMessageType.SUCCESS)))
        }
    }

    /**
     * Restores the buttons first. It then maps session errors to their buy-specific types, keeping
     * the original cause, so handleError with BuyErrorContext receives the purchase variant; all
     * other errors pass through unchanged.
     */
    override fun showBuyError(ex: Throwable) {
        showActionFinished()
        binding.addToCartButton.isEnabled = true
        binding.directBuyButton.enable()

        val mappedError = when (ex) {
            is NoSessionError -> NoSessionErrorOnBuy(ex.cause)
            is InvalidSessionError -> InvalidSessionErrorOnBuy(ex.cause)
            else -> ex
        }
        handleError(mappedError, BuyErrorContext())
    }

    /**
     * Unlike showAddToCartSuccess, this changes neither the spinner nor the buttons.
     */
    override fun showBuySuccessSnackbar() {
        viewScope.launch(Dispatchers.Main) {
            val message: String = resources.getString(R.string.mt_direct_buy_success_msg)
            emitEvent(Event.Show(AppMessage(message, AppMessageType.SUCCESS)))
        }
    }

    /**
     * Disables both buttons and leaves the label and spinner unchanged. A later updateBuyButton or
     * updateAddToCartButton with an enabled config turns them back on.
     */
    override fun showCalcError() {
        binding.directBuyButton.disable()
        binding.addToCartButton.isEnabled = false
    }

    /**
     * Builds the editors for the group's configAttributes, then hides the loading message and
     * retry button that showProductLoadError may have shown.
     */
    override fun showConfig(
        product: ProductGroupDto,
        productDefaultConfigDto: ProductDefaultConfigDto,
        attributeBus: AttributeBus
    ) {
        renderAttributes(product.configAttributes, productDefaultConfigDto, attributeBus)
        binding.loadingMessage.visibility = View.GONE
        binding.retryButton.visibility = View.GONE
    }

    /**
     * Replaces the buy button label with a config error text and disables both buttons. The error
     * itself is neither shown nor logged here.
     */
    override fun showConfigError(error: Throwable) {
        showActionFinished()
        binding.directBuyButton.text = context.getString(R.string.mt_direct_buy_config_error)
        binding.directBuyButton.disable()
        binding.addToCartButton.isEnabled = false
    }

    /**
     * Each branch stores its dialog in confirmBuyDialog before showing it, so hideConfirmBuyDialog
     * dismisses the dialog that is currently open.
     */
    override fun showConfirmBuyDialog(config: DirectBuyConfig) {
        if (config.useBiometrics) {
            val message = config.getConfirmBuyDialogConfig(context).message
            val biometricDialog = ConfirmBuyBiometricDialog(
                context,
                message,
                { presenter.confirmDirectBuy() },
                { presenter.cancelDirectBuy(true) }
            ) {
                // This trailing lambda is the biometric dialog's fallback. It logs, then replaces
                // confirmBuyDialog with a simple dialog built from the same config, so confirming
                // still reaches confirmDirectBuy.
                ValviNor.log.i(
                    this.javaClass.simpleName,
                    "no biometrics support, fallback simple buy dialog"
                )
                val simpleDialog = createConfirmBuySimpleDialog(config)
                confirmBuyDialog = simpleDialog
                simpleDialog.show()
            }
            confirmBuyDialog = biometricDialog
            biometricDialog.show()
        } else {
            val confirmDialog = createConfirmBuySimpleDialog(config)
            confirmBuyDialog = confirmDialog
            confirmDialog.show()
        }
    }

    /**
     * The negative button is labelled as a suppress action and asks the presenter to mark the note
     * as seen.
     */
    override fun showConnectionNowNote() {
        AlertHelper.showActionAlert(
            context,
            R.string.mt_note_connection_now_title,
            R.string.mt_note_connection_now_message,
            null,
            negativeActionButtonLabel = R.string.mt_note_connection_now_suppress,
            negativeAction = { presenter.markConnectionNoteAsSeen() }
        )
    }

    /**
     * An info alert with no action callback; the message is resolved to a string before it is
     * passed in.
     */
    override fun showConnectionOutsideTimePeriodNote() {
        AlertHelper.showInfoAlert(
            context,
            R.string.mt_note_connection_future_past_title,
            context.getString(R.string.mt_note_connection_future_past_message),
            null
        )
    }

    /**
     * The cooldown is tracked before the alert is shown. The remaining seconds are formatted with
     * formatRemainingValidity and passed as the message parameter, and no negative button label is
     * given.
     */
    override fun showCooldownError(timeoutInSeconds: Long) {
        tracking().eventCooldownError(timeoutInSeconds)

        AlertHelper.showActionAlert(
            context,
            R.string.mt_cooldown_title,
            R.string.mt_cooldown_message,
            555,
            negativeActionButtonLabel = null,
            messageParameter = arrayOf<Any>(timeoutInSeconds.formatRemainingValidity(context))
        )
    }

    /**
     * Either button disables future warnings when the checkbox is ticked. Only the positive button
     * invokes success, so the pending action continues only on that path.
     */
    override fun showDuplexPurchaseWarning(success: () -> Unit) {
        AlertHelper.showCheckboxAlert(
            context,
            R.string.mt_duplex_purchase_warning_title,
            R.string.mt_duplex_purchase_warning_message,
            R.string.mt_duplex_purchase_warning_disable,
            R.string.mt_duplex_purchase_warning_positive,
            { checked ->
                if (checked) {
                    presenter.disableDuplexPurchaseWarning()
                }
                success.invoke()
            },
            R.string.mt_duplex_purchase_warning_negative,
            { checked ->
                if (checked) {
                    presenter.disableDuplexPurchaseWarning()
                }
            }
        )
    }

    /**
     * Hides the spinner but leaves the buttons as they were, unlike showBuyError. handleError runs
     * with its default context.
     */
    override fun showError(error: Throwable) {
        showActionFinished()
        handleError(error)
    }

    override fun showFavoriteButton() {
        binding.favorite.visibility = View.VISIBLE
    }

    /**
     * The dialog gets this view's lifecycle scope, so its coroutines end with that lifecycle.
     */
    override fun showFavoriteCreateDialog(
        productGroup: ProductGroupDto,
        productConfig: ProductUsersConfigDto?
    ) {
        FavoriteCreateViewImpl(
            context,
            FavoriteCreateConfig(productGroup, productConfig),
            viewScope
        ).show()
    }

    /**
     * Makes the three payment views visible again after hidePaymentMethod. The when covers every
     * PaymentProvider, so a new provider needs a label string here.
     */
    override fun showPaymentMethod(lastUsedPaymentProvider: PaymentProvider) {
        binding.paymentMethod.visibility = View.VISIBLE
        binding.paymentMethodValue.visibility = View.VISIBLE
        binding.paymentMethodEdit.visibility = View.VISIBLE
        binding.paymentMethodValue.text = when (lastUsedPaymentProvider) {
            PaymentProvider.GOOGLE_PAY -> context.getString(R.string.mt_buy_payment_method_google_pay)
            PaymentProvider.M_LOGIN -> context.getString(R.string.mt_buy_payment_method_m_login)
        }
    }

    /**
     * After a method is picked, the presenter's initPaymentMethods runs first, and the caller's
     * callback runs after it.
     */
    override fun showPaymentMethods(onMethodSelected: () -> Unit) {
        PaymentMethodViewImpl(context, {
            presenter.initPaymentMethods()
            onMethodSelected()
        }).show()
    }

    /**
     * Fills the title and both description texts. The icon is resolved from iconClientRef through
     * a fallback lookup and loaded as a vector drawable with no theme.
     */
    override fun showProduct(product: ProductGroupDto) {
        binding.title.text = product.displayName
        binding.descriptionHeader.text = product.descriptionHeader
        binding.descriptionDetail.text = product.descriptionDetail
        binding.image.setImageDrawable(
            VectorDrawableCompat.create(
                resources,
                product.iconClientRef.getDrawableIdentifierWithFallback(context),
                null
            )
        )
    }

    /**
     * Logs the failure, replaces the loading text with an error message and shows the retry
     * button, whose listener calls presenter.reload. showConfig hides both again once a load
     * succeeds.
     */
    override fun showProductLoadError(error: Throwable) {
        ValviNor.log.e("ProductDetailViewImpl", "Fehler beim Laden des Produktes", error)
        binding.loadingMessage.text = context.getString(R.string.mt_product_detail_error)
        binding.loadingMessage.visibility = View.VISIBLE
        binding.retryButton.visibility = View.VISIBLE
        binding.actionProgress.visibility = View.INVISIBLE
    }

    /**
     * Always acts on the single dialog instance, so repeated calls with the same flag target the
     * same dialog.
     */
    override fun toggleBuyInProgressDialog(isInProgress: Boolean) {
        if (isInProgress) buyInProgressDialog.show() else buyInProgressDialog.dismiss()
    }

    /**
     * A disabled cart action is also removed from the layout with GONE, so enabling it must
     * restore both the enabled state and visibility, as this method does.
     */
    override fun updateAddToCartButton(config: CartConfig) {
        if (config.isAddToCartEnabled) {
            binding.addToCartButton.isEnabled = true
            binding.addToCartButton.visibility = View.VISIBLE
        } else {
            binding.addToCartButton.isEnabled = false
            binding.addToCartButton.visibility = View.GONE
        }
    }

    /**
     * When the config is not enabled, the button is only hidden, not disabled. The label comes
     * from the config in both branches, so it also replaces an error label left by
     * showConfigError.
     */
    override fun updateBuyButton(directBuyConfig: DirectBuyConfig) {
        if (directBuyConfig.isEnabled) {
            binding.directBuyButton.enable()
            binding.directBuyButton.visibility = View.VISIBLE
        } else {
            binding.directBuyButton.visibility = View.GONE
        }
        binding.directBuyButton.text = directBuyConfig.getBuyButtonMessage(context)
    }

}
