/*
 * Drives the wallet option of the ticket bottom sheet. It resolves an info handler from the
 * integrator scopes, checks whether the wallet is supported and enabled for a ticket, and runs the
 * transfer. The support and transfer flows are merged into one walletState for the UI. The support
 * check should run first, because the transfer state only shows once that check reports Enabled.
 */
package de.elnovel.mobitick.ui.screens.ticket

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.api.MobitickInfoHandler
import de.elnovel.mobitick.common.isFlavorP
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.usecase.GoogleWalletUseCase
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

internal class TicketMoreBottomSheetViewModel : ViewModel() {

    // The info handler is provided either by the integrator's app scope or its activity scope
    private val mobitickInfoHandler: MobitickInfoHandler = ValviNor.services.let { services ->
        val integratorAppScope = services.integratorAppScope
        if (integratorAppScope is MobitickInfoHandler) {
            integratorAppScope
        } else {
            val integratorActivityScope = services.integratorActivityScope
            if (integratorActivityScope !is MobitickInfoHandler) {
                // Construction throws IllegalStateException when neither scope implements the
                // handler, so this ViewModel cannot exist without one.
                error("integrator not found for ${MobitickInfoHandler::class.java}")
            }
            integratorActivityScope
        }
    }
    private val googleWalletUseCase = GoogleWalletUseCase()

    /**
     * Computed on first read only, so the flavor is read at most once.
     */
    val isProductionEnvironment by lazy { mobitickInfoHandler.appInfos.appFlavor.isFlavorP() }
    private val walletSupportedAndEnabled = MutableStateFlow<WalletState>(WalletState.Loading)
    /**
     * Starts as Enabled so walletState shows Enabled as soon as the support check passes and no
     * transfer is running.
     */
    private val transferState = MutableStateFlow<WalletState>(WalletState.Enabled)

    // The transfer state only shows once the wallet is supported and enabled
    val walletState = combine(walletSupportedAndEnabled, transferState) { walletSupportedAndEnabled, transferState ->
        if (walletSupportedAndEnabled is WalletState.Enabled) {
            transferState
        } else {
            walletSupportedAndEnabled
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), WalletState.Loading)

    fun checkWalletSupportAndEnabled(context: Context, ticket: Ticket) {
        viewModelScope.launch {
            // Reset first so a repeated call shows Loading rather than the previous result.
            walletSupportedAndEnabled.value = WalletState.Loading
            try {
                if (!googleWalletUseCase.isSupported(context)) {
                    walletSupportedAndEnabled.value = WalletState.NotSupported
                    return@launch
                }
                if (!googleWalletUseCase.isEnabled(ticket)) {
                    walletSupportedAndEnabled.value = WalletState.NotEnabled
                    return@launch
                }
            } catch (e: Throwable) {
                // Any exception from either check ends in this error state instead of propagating.
                walletSupportedAndEnabled.value = WalletState.ErrorLoadingSupportedEnabled
                return@launch
            }
            walletSupportedAndEnabled.value = WalletState.Enabled
        }
    }

    fun openUrl(url: String) {
        emitEvent(Event.OpenUrl(url))
    }

    fun startTransferToWallet(context: Context, ticket: Ticket) {
        // Set before launching so the UI shows progress at once.
        transferState.value = WalletState.TransferProcessing
        viewModelScope.launch {
            googleWalletUseCase.createAndStoreWalletObject(context, ticket)
            delay(200)
            // After storing and a 200 ms pause, the transfer state returns to Enabled before the
            // modal is dismissed.
            transferState.value = WalletState.Enabled
            // Suspending top-level emitEvent, not the ViewModel extension
            de.elnovel.mobitick.events.emitEvent(Event.DismissModal())
        }
    }
}
