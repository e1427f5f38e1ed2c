/*
 * Builds the label/value rows and the action button for a ticket history details screen from a
 * UsersTicketDto and Android string resources. load runs createEntities and then createAction in
 * the view model scope; createEntities publishes the rows to items, and createAction publishes a
 * TicketHistoryItemAction to action. For a subscription the button opens a management URL.
 * Otherwise it sets showDialog so the UI can show a resend-receipt confirmation, whose confirm
 * calls requestReceipt. requestReceipt asks ReceiptUseCase to email the receipt and emits a
 * success or error message event.
 */
package de.elnovel.mobitick.ui.screens.tickethistory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.common.ProductAttributeFormatter
import de.elnovel.mobitick.common.formatAsPrice
import de.elnovel.mobitick.common.formatDE
import de.elnovel.mobitick.common.formatMonthYear
import de.elnovel.mobitick.common.getStripesCountString
import de.elnovel.mobitick.common.isFlavorP
import de.elnovel.mobitick.coroutine.launchCatchingInIO
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.http.ProductConsumerDto
import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.model.AppMessage
import de.elnovel.mobitick.model.AppMessageType
import de.elnovel.mobitick.usecase.ReceiptUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class TicketHistoryDetailsViewModel : ViewModel() {

    private val receiptUseCase = ReceiptUseCase()

    // Prefer the app-wide integrator scope, fall back to the activity scope
    private val mobitickInfoHandler: MobitickInfoHandler = ValviNor.services.let { services ->
        if (services.integratorAppScope is MobitickInfoHandler) {
            services.integratorAppScope as MobitickInfoHandler
        } else if (services.integratorActivityScope is MobitickInfoHandler) {
            services.integratorActivityScope as MobitickInfoHandler
        } else {
            // Creating the view model fails with this exception when neither scope implements
            // MobitickInfoHandler, so one of them must be set up before the screen is built.
            throw IllegalStateException("integrator not found for ${MobitickInfoHandler::class.java}")
        }
    }

    /**
     * Holds the detail rows in display order. It is empty until load has run and is replaced as a
     * whole on each createEntities call.
     */
    val items = MutableStateFlow(emptyList<TicketHistoryEntity>())

    /**
     * Stays null until createAction has run for a ticket.
     */
    val action = MutableStateFlow<TicketHistoryItemAction?>(null)

    /**
     * Set to true by the action button for non-subscription tickets, and reset to false by both
     * dialog callbacks.
     */
    val showDialog = MutableStateFlow(false)

    /**
     * The order of the checks below decides the order of the rows, and each block adds at most one
     * row, apart from the start/stop pair.
     */
    internal fun createEntities(ticket: UsersTicketDto, context: Context) {
        val attributeFormatter = ProductAttributeFormatter(context)
        val items: MutableList<TicketHistoryEntity> = mutableListOf()

        // Tickets whose consumer is NONE get no consumer row.
        if (ticket.productConsumer != ProductConsumerDto.NONE) {
            attributeFormatter.formatConsumer(ticket.productConsumer)

            val text = context.getString(R.string.mt_ticket_history_product_consumer_label)
            val value = attributeFormatter.formatConsumer(ticket.productConsumer)
            items.add(TicketHistoryEntity(text, value))
        }

        // A station row is added only when a start station name exists; the region is passed into
        // the format string unchanged.
        if (ticket.startStationName != null) {
            val value = context.getString(
                R.string.mt_ticket_history_station_value,
                ticket.startStationName,
                ticket.startStationRegion,
            )
            val text = context.getString(R.string.mt_ticket_history_station_label)
            items.add(TicketHistoryEntity(text, value))
        }

        // For subscriptions the validity is shown as only the month and year of the start.
        if (ticket.isAbo) {
            val text = context.getString(R.string.mt_ticket_history_validity_period_label)
            val start = ticket.start.formatMonthYear()
            items.add(TicketHistoryEntity(text, start))
        }

        if (ticket.zones.isNotEmpty() && !ticket.isStreifenAufladung) {
            val zonesValue = if (ticket.streifenanzahl > 0) {
                attributeFormatter.formatZonesStreifenkarte(ticket.streifenanzahl, ticket.productConsumer.name)
            } else {
                attributeFormatter.formatZones(ticket.zones)
            }
            val text = context.getString(R.string.mt_ticket_history_zones_label)
            items.add(TicketHistoryEntity(text, zonesValue))
        }

        // Stripe recharges skip the start and stop rows and get a stripe count row below instead.
        if (!ticket.isStreifenAufladung) {
            val startLabel = context.getString(R.string.mt_ticket_history_start_label)
            val start = ticket.start.formatDE("EEE, dd.MM.yyyy HH:mm:ss")
            items.add(
                TicketHistoryEntity(
                    startLabel,
                    start
                )
            )

            val stopLabel = context.getString(R.string.mt_ticket_history_stop_label)
            val stop = ticket.stop.formatDE("EEE, dd.MM.yyyy HH:mm:ss")
            items.add(
                TicketHistoryEntity(
                    stopLabel,
                    stop
                )
            )
        }

        if (ticket.isStreifenAufladung) {
            val text = context.getString(R.string.mt_ticket_history_stripes_label)
            val stripes = context.getStripesCountString(ticket.streifenanzahl)
            items.add(TicketHistoryEntity(text, stripes))
        }

        // Add ticket price and stripes count
        if (ticket.streifenanzahl > 0) {
            if (ticket.priceInCent > 0) {
                val text = context.getString(
                    R.string.mt_ticket_history_price_value,
                    ticket.priceInCent.formatAsPrice()
                )
                val label = context.getString(R.string.mt_ticket_history_price_label)
                items.add(TicketHistoryEntity(label, text))

            } else {
                // Use plurals with stripes count
                val label = context.getString(R.string.mt_ticket_history_price_label)
                val quantityString = context.resources.getQuantityString(
                    R.plurals.mt_stripes,
                    ticket.streifenanzahl,
                    ticket.streifenanzahl
                )
                items.add(TicketHistoryEntity(label, quantityString))
            }
        } else {
            if (!ticket.isAbo && ticket.priceInCent > 0) {
                val text = context.getString(
                    R.string.mt_ticket_history_price_value,
                    ticket.priceInCent.formatAsPrice()
                )
                val label = context.getString(R.string.mt_ticket_history_price_label)
                items.add(TicketHistoryEntity(label, text))
            }
        }

        // The sale app row is added only when the DTO carries a value.
        ticket.saleAppWithVersion?.let { saleAppWithVersion ->
            val saleAppLabel = context.getString(R.string.mt_ticket_history_sale_app_label)
            items.add(TicketHistoryEntity(saleAppLabel, saleAppWithVersion))
        }

        // The subscription id row needs both a subscription and a non-null id.
        if (ticket.isAbo) {
            ticket.pt120SubscriptionId?.let {
                val label =
                    context.getString(R.string.mt_ticket_history_pt120_subscription_id_label)
                items.add(TicketHistoryEntity(label, it))
            }
        }

        // Assigning the finished list once means observers never see a half-built list.
        this.items.value = items
    }

    /**
     * Runs on the IO dispatcher. Any exception from the use case becomes an error message, so
     * exactly one message event is emitted for each request. The coroutine keeps the passed
     * context until the request finishes.
     */
    private fun requestReceipt(context: Context, ticket: UsersTicketDto) {

        viewModelScope.launch(Dispatchers.IO) {

            val msg = try {
                receiptUseCase.requestReceiptEmail(ticket.ticketUuid)
                AppMessage(
                    context.getString(R.string.mt_ticket_history_receipt_email_success),
                    AppMessageType.SUCCESS
                )
            } catch (e: Exception) {
                AppMessage(
                    context.getString(R.string.mt_ticket_history_receipt_email_error_desc),
                    AppMessageType.ERROR
                )
            }

            emitEvent(Event.Show(msg))
        }
    }

    /**
     * The dialog texts and callbacks are filled in for every ticket, but they only take effect
     * after the button has set showDialog, which happens only for non-subscriptions.
     */
    fun createAction(ticket: UsersTicketDto, context: Context) {

        val primaryButtonlabelId =
            if (ticket.isAbo) R.string.mt_ticket_history_show_customer_portal else R.string.mt_ticket_history_resend_receipt_confirm
        // The flavor is read once, when the action is built, and the button lambda uses that
        // captured value.
        val isFlavorP = mobitickInfoHandler.appInfos.appFlavor.isFlavorP()
        action.value = TicketHistoryItemAction(
                actionButtonTitle = context.getString(primaryButtonlabelId),
                onActionButton = {
                    if (ticket.isAbo) {
                        // The production flavor opens the live management URL; every other flavor
                        // opens the test URL.
                        val url = if (isFlavorP) {
                            context.getString(R.string.mt_ticket_detail_sheet_manage_ticket_url)
                        } else {
                            context.getString(R.string.mt_ticket_detail_sheet_manage_ticket_url_test)
                        }
                        emitEvent(Event.OpenUrl(url))
                    } else {
                        // Non-subscription tickets do not send the receipt straight away; the
                        // confirmation dialog must be confirmed first.
                        showDialog.value = true
                    }
                },
                title = context.getString(R.string.mt_ticket_history_resend_receipt),
                message = "",
                confirmTitle = context.getString(R.string.mt_ticket_history_resend_receipt_confirm),
                onConfirm = {
                    requestReceipt(context, ticket)
                    showDialog.value = false
                },
                cancelTitle = context.getString(R.string.mt_cancel),
                onCancel = {
                    showDialog.value = false
                },
        )
    }

    /**
     * createEntities runs before createAction inside one async block, and the two write separate
     * flows. Each call to load rebuilds both from the given ticket.
     */
    fun load(ticket: UsersTicketDto, context: Context) {
        viewModelScope.launchCatchingInIO {
            awaitAll(
                async {
                    createEntities(ticket, context)
                    createAction(ticket, context)
                },
            )
        }
    }

}
