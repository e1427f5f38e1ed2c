/*
 * Lists the states of the wallet option, from the support check through the transfer and its
 * failure.
 */
package de.elnovel.mobitick.ui.screens.ticket

internal sealed class WalletState {
    data object Loading : WalletState()
    data object TransferProcessing : WalletState()
    data object Enabled : WalletState()
    data object NotEnabled : WalletState()
    data object NotSupported : WalletState()
    data object ErrorLoadingSupportedEnabled : WalletState()
}
