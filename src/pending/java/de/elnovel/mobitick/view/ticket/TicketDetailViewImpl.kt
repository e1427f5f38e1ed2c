/*
 * Renders the detail screen of a single ticket as a LinearLayout that inflates
 * TicketDetailViewBinding into itself and passes its attach and detach events to
 * TicketDetailPresenter. The presenter calls back into the show and update methods. showTicketData
 * fills the static texts from the ticket's payload and config, and updateUi refreshes the validity
 * note, the counter and the logo animation. The barcode strings are kept in fields so the debug
 * copy buttons can reach them. The debug time offset lives in presenter.timeOffset and is changed
 * only through updateTimeOffsetView.
 */
package de.elnovel.mobitick.view.ticket

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.common.copyToClipboard
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.common.formatDE
import de.elnovel.mobitick.common.handleVisibility
import de.elnovel.mobitick.databinding.TicketDetailViewBinding
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.usecase.TicketDynamicError
import de.elnovel.mobitick.view.CoroutineViewScope
import de.elnovel.mobitick.view.MobitickNavigator
import de.elnovel.mobitick.view.SnackbarHelper
import kotlinx.coroutines.CoroutineScope
import java.util.Date

class TicketDetailViewImpl(
    context: Context,
    attrs: AttributeSet?,
    ticket: Ticket,
    navigator: MobitickNavigator
) : LinearLayout(context, attrs), TicketDetailView, CoroutineViewScope {

    /**
     * Created while the view is constructed, with this view as its callback target; its work
     * starts and stops in onAttachedToWindow and onDetachedFromWindow.
     */
    private val presenter = TicketDetailPresenter(this, ticket,navigator, context)
    private lateinit var binding: TicketDetailViewBinding

    init {
        // At init the view has no parent yet, so rootView is this layout itself and the inflated
        // content becomes this LinearLayout's child.
        binding = TicketDetailViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

    }
    /**
     * Last data passed to showBarcode, including the static fallback from showError;
     * cpBarcodeData1 copies it.
     */
    private var barcodeData = ""
    /**
     * Data of the debug barcode, set in showDebugMode and copied by cpBarcodeData2.
     */
    private var barcodeData2 = ""

    /**
     * Uses the lifecycle coroutine scope of the nearest view-tree lifecycle owner; the !! throws
     * NullPointerException when no owner is found, for example before the view is attached.
     */
    override val viewScope: CoroutineScope
        get() = findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope!!

    @SuppressLint("ClickableViewAccessibility")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    /**
     * The rectangle is built inside the runnable, 100 ms later on the main thread, so it uses the
     * note's position and size at that moment; passing false lets the scroll be animated rather
     * than immediate.
     */
    override fun scrollToValidityNoteIfVisible() {
        if (binding.validityNote.isVisible) {
            Handler(Looper.getMainLooper()).postDelayed({
                val rect = Rect(
                    0,
                    binding.validityNote.top,
                    binding.validityNote.width,
                    binding.validityNote.top + binding.validityNote.height
                )
                binding.validityNote.requestRectangleOnScreen(rect, false)
            }, 100)
        }
    }

    /**
     * Hides the error and loading placeholders, shows the barcode and routes taps to
     * presenter.barcodeClick; each call replaces the previous click listener.
     */
    override fun showBarcode(bitmap: Bitmap, data: String) {
        binding.barcodeView.setImageBitmap(bitmap)

        barcodeData = data

        binding.barcodeError.isVisible = false
        binding.barcodeLoading.isVisible = false
        binding.barcodeView.isVisible = true

        binding.barcodeView.setOnClickListener {
            presenter.barcodeClick()
        }
    }

    /**
     * Replaces the loading or error placeholder with the control graphic.
     */
    override fun showControlGraphic(bitmap: Bitmap) {
        binding.controlgraphic.setImageBitmap(bitmap)
        binding.controlgraphic.isVisible = true
        binding.controlgraphicLoading.isVisible = false
        binding.controlgraphicError.isVisible = false
    }

    /**
     * Each call re-registers the offset and copy listeners; updateTimeOffsetView(0) only redraws
     * the current offset label without changing it.
     */
    override fun showDebugMode(bitmap: Bitmap, data: String) {
        binding.barcodeViewDebug.setImageBitmap(bitmap)
        barcodeData2 = data

        binding.barcodeViewDebug.isVisible = true
        binding.barcodeTimeOffset.isVisible = true
        binding.barcodeTimeOffsetPlus.setOnClickListener { updateTimeOffsetView(100) }
        binding.barcodeTimeOffsetMinus.setOnClickListener { updateTimeOffsetView(-100) }
        updateTimeOffsetView(0)

        binding.cpBarcodeData1.setOnClickListener { copyToClipboard(barcodeData) }
        binding.cpBarcodeData2.setOnClickListener { copyToClipboard(barcodeData2) }
        binding.cpBarcodeData1.isVisible = true
        binding.cpBarcodeData2.isVisible = true
    }

    /**
     * A TicketDynamicError carries a static barcode and its data, which are shown instead of an
     * error; every other error goes to handleError.
     */
    override fun showError(error: Throwable) {
        if (error is TicketDynamicError) {
            showBarcode(error.staticBarcode, error.staticData)
        } else {
            handleError(error)
        }

    }

    override fun showTicketData(ticket: Ticket) {

        val config = ticket.config
        // Throws NullPointerException when the payload is null, so this method needs a ticket that
        // has one.
        val payload = ticket.payload!!
        val context = context
        val attr = ProductAttributeFormatter(context)

        binding.title.text = ticket.product.title
        binding.ticketNumber.text = payload.ticketNumber
        binding.productName.text = ticket.product.title

        binding.owner.text = payload.customerName
        binding.owner.handleVisibility()
        binding.consumer.text = attr.parseAndFormatConsumer(ticket.config.consumer)
        binding.consumer.handleVisibility()

        // A strip ticket, for example stripsToConsume = 2, gets the strip text built from the
        // strip count and consumer; with 0 the zones list is formatted instead.
        val formattedZones = if (config.stripsToConsume > 0) {
            attr.formatZonesStreifenkarte(config.stripsToConsume, config.consumer)
        } else {
            attr.formatZones(config.zones)
        }

        binding.zones.text = formattedZones
        binding.zones.handleVisibility()

        // With name "A" and region "B" the station reads "A, B"; a blank region leaves just "A".
        val additionalRegion = if (config.startLocationRegion.isNotBlank()) ", ${config.startLocationRegion}" else ""
        binding.station.text = config.startLocationName + additionalRegion
        binding.station.handleVisibility()

        binding.validity.text = getContext().getString(R.string.mt_ticket_detail_validity,
            formatDE(payload.validityBegin, "dd.MM.yyyy HH:mm:ss"),
            formatDE(payload.validityEnd, "dd.MM.yyyy HH:mm:ss"))

        binding.ticketId.text = getContext().getString(R.string.mt_ticket_detail_id, payload.ticketNumber)

        // Uses the same strip rule as the zones: a strip count when strips are consumed, otherwise
        // the product price in cents formatted as a price.
        if (config.stripsToConsume > 0) {
            binding.price.text =
                getContext().getString(R.string.mt_ticket_detail_price_strips, config.stripsToConsume)
        } else {
            binding.price.text =
                getContext().getString(R.string.mt_ticket_detail_price_cash, ticket.product.priceInCent.formatAsPrice())
        }

        // For subscriptions the price is hidden, the subscription number shows only when its ID is
        // not blank, and the date always uses the "issued" text.
        if (ticket.isAbo) {
            binding.price.isVisible = false
            binding.aboNumber.isVisible = true
            if (ticket.payload!!.aboPt120SubscriptionID.isNotBlank()) {
                binding.aboNumber.text = getContext().getString(
                    R.string.mt_ticket_detail_abonumber,
                    ticket.payload!!.aboPt120SubscriptionID
                )
            } else {
                binding.aboNumber.isVisible = false
            }

            // A transferred ticket with an original creation timestamp shows that timestamp
            // instead of ticket.created.
            val formattedDate = if (ticket.payload!!.ticketTransfer && ticket.payload!!.originalCreationTimestamp != null) {
                formatDE(ticket.payload!!.originalCreationTimestamp!!)
            } else {
                formatDE(ticket.created)
            }

            binding.soldDate.text = getContext().getString(
                R.string.mt_ticket_detail_issued,
                formattedDate
            )

        } else {
            binding.price.isVisible = true
            binding.aboNumber.isVisible = false
            // Non-subscription tickets use "issued" with the original timestamp after a transfer,
            // and otherwise "sold" with the creation date.
            if (ticket.payload!!.ticketTransfer && ticket.payload!!.originalCreationTimestamp != null) {
                binding.soldDate.text = getContext().getString(
                    R.string.mt_ticket_detail_issued,
                    formatDE(ticket.payload!!.originalCreationTimestamp!!)
                )
            } else {
                binding.soldDate.text = getContext().getString(
                    R.string.mt_ticket_detail_sold,
                    formatDE(ticket.created)
                )
            }
        }
    }

    override fun updateUi(ticket: Ticket) {
        updateValidityNote(ticket)
        updateCounter(ticket)
        updateLogoAnimation(ticket)
    }

    private fun updateValidityNote(ticket: Ticket) {
        // Example: 45 s after purchase a non-subscription ticket shows the note; at 61 s, or for
        // any subscription, it is gone.
        if (ticket.timeFromPurchase() <= FRESH_PURCHASE_DURATION_SEC && !ticket.isAbo) {
            binding.validityNote.visibility = VISIBLE
        } else {
            binding.validityNote.visibility = GONE
        }
    }

    /**
     * An expired ticket hides the counter. If timeFromValidityBegin is 0 and a begin date exists,
     * the begin date is shown on red. A fresh non-subscription purchase shows its seconds since
     * purchase padded to two digits, for example 7 becomes "07", also on red. Any other case shows
     * the current clock time on blue.
     */
    private fun updateCounter(ticket: Ticket) {
        val timeFromValidityBegin = ticket.timeFromValidityBegin()
        val validityBegin = ticket.payload?.validityBegin

        if (ticket.isExpired()) {
            binding.counter.isVisible = false
        } else {
            if (timeFromValidityBegin == 0L && validityBegin != null) {
                binding.counter.text = context.getString(
                    R.string.mt_ticket_detail_counter_validity,
                    formatDE(
                        date = validityBegin,
                        pattern = "dd.MM.yyyy"
                    )
                )
                binding.counter.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.button_red_light, null)
            } else if (timeFromValidityBegin > 0 && !ticket.isAbo
                && ticket.timeFromPurchase() <= FRESH_PURCHASE_DURATION_SEC
            ) {
                binding.counter.text = ticket.timeFromPurchase().toString().padStart(2, '0')
                binding.counter.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.button_red_light, null)
            } else {
                binding.counter.text = formatDE(date = Date(), pattern = "HH:mm:ss")
                binding.counter.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.button_blue_default, null)
            }
        }
    }

    private fun updateLogoAnimation(ticket: Ticket) {
        val timeFromValidityBegin = ticket.timeFromValidityBegin()

        // At exactly 60 s after purchase this check and the fresh counter check both pass, so the
        // seconds counter and the animation appear together.
        if (timeFromValidityBegin > 0 && ticket.timeFromPurchase() >= FRESH_PURCHASE_DURATION_SEC) {
            // start animation only after validity begin
            binding.mvganimatedlogo.startAnimation()
        } else {
            binding.mvganimatedlogo.stopAnimation()
        }
    }

    /**
     * Shows a confirmation snackbar anchored to the scroll view after copying.
     */
    private fun copyToClipboard(data: String) {
        data.copyToClipboard(context)
        SnackbarHelper.info(
            context,
            "BarcodeDaten in Zwischenablage kopiert",
            binding.scrollView
        )
    }

    /**
     * The offset adds up in the presenter: two plus taps and one minus tap give 100, shown as
     * "timeOffset: 100".
     */
    private fun updateTimeOffsetView(offset: Int) {
        presenter.timeOffset += offset
        binding.barcodeTimeOffsetValue.text = "timeOffset: " + presenter.timeOffset
    }

    companion object {
        /**
         * Threshold that the validity note, counter and logo checks compare with
         * timeFromPurchase().
         */
        private const val FRESH_PURCHASE_DURATION_SEC = 60
    }
}
