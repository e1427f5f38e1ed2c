/*
 * Loads the ticket for one order item off the main thread, parses it from JSON when its container
 * type is "NATIVE", and adds a token quantity and a validity text taken from the matching active
 * order item and its article. Content, quantity, text and errors reach observers through LiveData
 * on the main thread. The ticket's Base64 barcode is decoded and handed to the ticket signer, and
 * each signed payload the signer then emits is rendered as an Aztec drawable in `barcode`.
 * presentTicketByOrderItemId must run first, because it sets the id used for the order lookup and,
 * once loaded, the raw barcode that updateBarcode re-signs.
 */
package de.rendavia.ui.ticket

import android.graphics.drawable.Drawable
import android.util.Base64

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson

import de.rendavia.common.diminish
import de.rendavia.core.di.product.KnownPropertyName
import de.rendavia.core.exception.product.MissingTicketException
import de.rendavia.core.model.data.Resource
import de.rendavia.core.model.order.OrderItem
import de.rendavia.core.model.order.TicketContainer
import de.rendavia.core.model.ticket.VdvTicketContent
import de.rendavia.core.order.OrderManager
import de.rendavia.core.order.OrderPeer
import de.rendavia.core.product.ProductManager
import de.rendavia.core.share.utils.livedata.AsyncTransformations
import de.rendavia.core.share.utils.livedata.FunctionUtils
import de.rendavia.core.smt.TicketSigner

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.SerialDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject
import javax.inject.Named

class VdvTicketViewModel @Inject constructor(
    @Named("only_active_orders")
    private val orderManager: OrderManager,
    private val ticketSigner: TicketSigner,
    private val barcodeGenerator: BarcodeGenerator,
    private val orderPeer: OrderPeer,
    private val gson: Gson,
    private val productManager: ProductManager,
) : ViewModel() {
    private val _ticketContent = MutableLiveData<VdvTicketContent>()
    val ticketContent: LiveData<VdvTicketContent> get() = _ticketContent.diminish()
    private val _tokenQuantity = MutableLiveData<Int>()
    val tokenQuantity: LiveData<Int> get() = _tokenQuantity.diminish()
    private val _validityDurationText = MutableLiveData<String>()
    val validityDurationText: LiveData<String> get() = _validityDurationText.diminish()
    private val _ticketError = MutableLiveData<Throwable>()
    val ticketError : LiveData<Throwable> get() = _ticketError.diminish()
    /**
     * Holds only the latest load. `set` disposes the previous subscription, so an earlier load
     * still running cannot overwrite a newer ticket, and onCleared disposes it.
     */
    private val ticketUpdateDisposable = SerialDisposable()


    // Renders a new Aztec code whenever the signer publishes freshly signed ticket data
    private val _barcode: LiveData<Resource<Drawable>> = AsyncTransformations.asyncMap(
        ticketSigner.signedTicketData(),
        Resource.valueOnlyMapper(
            FunctionUtils.memoizeLast(Function { inputValue: ByteArray -> mapBarcodeData(data = inputValue) })
        )
    )
    val barcode: LiveData<Resource<Drawable>> = _barcode
    private val _barcodeError = MutableLiveData<Throwable>()
    val barcodeError: LiveData<Throwable> get() = _barcodeError.diminish()

    /**
     * Stays 0 until presentTicketByOrderItemId sets it, and getOrderItemForTicket reads it on the
     * io thread.
     */
    private var orderItemId: Long = 0
    /**
     * Null until a ticket with a decodable barcode has loaded, so updateBarcode does nothing
     * before then.
     */
    private var rawBarcode: ByteArray? = null

    override fun onCleared() {
        ticketUpdateDisposable.dispose()
        super.onCleared()
    }

    fun presentTicketByOrderItemId(orderItemId: Long) {
        // Stored before the Single is built, so the map step can find the matching order item.
        this.orderItemId = orderItemId

        ticketUpdateDisposable.set(
            Single.create { emitter: SingleEmitter<VdvTicketContent> ->
                val container: TicketContainer? =
                    orderPeer.getTicketByOrderItemId(orderItemId)

                // A missing container ends the load in ticketError with MissingTicketException.
                // `return@create` stops the lambda so nothing else is emitted.
                if (container == null) {
                    emitter.tryOnError(MissingTicketException())
                    return@create
                }

                // Only "NATIVE" containers are parsed as VdvTicketContent. Every other type fails
                // with "invalid ticket type".
                when (container.type) {
                    "NATIVE" -> {
                        val content = gson.fromJson<VdvTicketContent>(
                            container.data,
                            VdvTicketContent::class.java
                        )
                        emitter.onSuccess(content)
                    }

                    else -> emitter.tryOnError(MissingTicketException("invalid ticket type"))
                }
            }
                .map { content ->
                    val orderItem = getOrderItemForTicket()
                    // If no order item matches, or it has no token quantity, tokenQuantity falls
                    // back to 0, while validityDurationText stays null.
                    TicketInfo(
                        content = content,
                        tokenQuantity = orderItem?.let { getTokenQuantityFromOrder(orderItem = orderItem) }
                            ?: 0,
                        validityDurationText = orderItem?.let {
                            getValidityDurationFromOrder(
                                orderItem = orderItem
                            )
                        }
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onSuccess = { this.onVdvTicketLoaded(it) },
                    onError = { _ticketError.value = it }
                ),
        )
    }

    /**
     * Re-signs the last decoded barcode. The new signed data reaches `barcode` through the
     * signer's stream rather than being returned here.
     */
    fun updateBarcode() {
        rawBarcode?.let { ticketSigner.updateSignature(it) }
    }

    private data class TicketInfo(
        val content: VdvTicketContent,
        val tokenQuantity: Int,
        val validityDurationText: String?
    )

    private fun onVdvTicketLoaded(ticketInfo: TicketInfo) {
        _ticketContent.value = ticketInfo.content
        _tokenQuantity.value = ticketInfo.tokenQuantity
        _validityDurationText.value = ticketInfo.validityDurationText
        /**
         * A null barcode leaves rawBarcode and the drawable unchanged. A decode failure goes to
         * barcodeError, not ticketError, so the ticket content is still shown.
         */
        ticketInfo.content.barcode?.let { barcode ->
            try {
                val data = Base64.decode(barcode, Base64.DEFAULT)
                rawBarcode = data
                ticketSigner.updateSignature(data)
            } catch (e: Exception) {
                _barcodeError.value = e
            }
        }
    }

    private fun mapBarcodeData(data: ByteArray): Drawable =
        barcodeGenerator.generateAztecBarcode(data)

    private fun getValidityDurationFromOrder(orderItem: OrderItem): String? {
        // Returns null when the article number is unknown or the article has no validity-duration
        // property.
        return productManager.getArticleByNumber(orderItem.articleSerialNumber)?.run {
            getPropertyValue(KnownPropertyName.VALIDITY_DURATION.symbolicName)
        }?.representation
    }

    private fun getTokenQuantityFromOrder(orderItem: OrderItem): Int? {
        // Returns null when propertyValues or the token-quantity key is absent, and the caller
        // then uses 0.
        return orderItem.propertyValues?.asJsonObject?.get(
            KnownPropertyName.TOKEN_QUANTITY.symbolicName
        )?.asInt
    }

    /**
     * Scans every order's items in list order and returns the first whose id equals orderItemId,
     * or null if none does. It runs inside the io-thread map step.
     */
    private fun getOrderItemForTicket(): OrderItem? {
        orderManager.orderList.forEach {
            it.orderItems?.forEach { item ->
                if (item.id == orderItemId) return item
            }
        }
        return null
    }
}
