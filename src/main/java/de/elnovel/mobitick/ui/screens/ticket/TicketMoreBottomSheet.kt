/*
 * Builds a bottom sheet for one ticket that shows its title and customer name, a wallet-transfer
 * control and help links. The public composable gets the view model, starts the wallet check,
 * collects the wallet state and hands plain values and callbacks to a private stateless overload
 * that lays everything out. The wallet area depends on the current WalletState, and the set of
 * links depends on whether the ticket is a subscription. The previews render the stateless
 * overload directly in three wallet states.
 */
package de.elnovel.mobitick.ui.screens.ticket

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.collectAsState
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.Ticket
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.components.ExpandedExternalLinkText
import de.elnovel.mobitick.ui.components.WalletButton
import de.elnovel.mobitick.ui.components.modal.BottomSheetLayout

/**
 * Stateful entry point. openTime acts as a key, so each new value re-runs the keyed effects and
 * resets the state remembered per opening, even for the same ticket.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TicketMoreBottomSheet(
    ticket: Ticket,
    openTime: Long,
) {
    val context = LocalContext.current
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the same
    // model survives recomposition.
    val model: TicketMoreBottomSheetViewModel = viewModel()
    // Any new emission of walletState recomposes this function and passes the new state down,
    // which swaps the button, spinner or empty slot.
    val walletState by model.walletState.collectAsState()
    val startedShowing = remember(openTime) { mutableStateOf(false) }

    // Keyed on both ticket and openTime, so reopening the sheet re-checks wallet support. If
    // either key changes mid-check, the running check is cancelled and a new one starts.
    LaunchedEffect(ticket, openTime) { model.checkWalletSupportAndEnabled(context, ticket) }

    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
    LaunchedEffect(openTime) { sheetState.show(); startedShowing.value = true }

    // When payload is null the customer-name line falls back to an empty string instead of
    // failing.
    TicketMoreBottomSheet(
        title = ticket.product.title,
        text = ticket.payload?.customerName ?: "",
        model.isProductionEnvironment,
        ticket.isAbo,
        walletState,
        startTransferToWallet = { model.startTransferToWallet(context, ticket) },
        openUrl = { model.openUrl(it) }
    )
}

/**
 * All data arrives as parameters and both callbacks default to no-ops, which lets the previews
 * call this without a view model or context-bound actions.
 */
@Composable
private fun TicketMoreBottomSheet(
    title: String,
    text: String,
    isProductionEnvironment: Boolean,
    isAboTicket: Boolean,
    googleWalletState: WalletState,
    startTransferToWallet: () -> Unit = {},
    openUrl: (String) -> Unit = {}
) {
    val context = LocalContext.current
    MTTheme(false) {
        // The first lambda holds the centered title and customer name, and the second holds the
        // wallet control and the links.
        BottomSheetLayout(
            {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    color = MTTheme.colors.colors.onBackground,
                    fontSize = 22.dpText(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                Text(
                    text = text,
                    modifier = Modifier.fillMaxWidth(),
                    color = MTTheme.colors.colors.onBackground,
                    fontSize = 18.dpText(),
                    textAlign = TextAlign.Center
                )
            },
            {
                // Enabled shows the transfer button, Loading and TransferProcessing show a
                // spinner, and any other state, such as NotEnabled, renders nothing in this slot.
                when (googleWalletState) {
                    is WalletState.Enabled -> {
                        WalletButton(Modifier.fillMaxWidth(), onClick = { startTransferToWallet() })
                    }
                    is WalletState.Loading, is WalletState.TransferProcessing -> {
                        // Full width, 8dp padding and a fixed 48dp height give the spinner a
                        // stable slot.
                        Box(
                            Modifier.fillMaxWidth().padding(8.dp).height(48.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            CircularProgressIndicator()
                        }
                    }
                    else -> {}
                }

                // Subscription tickets get two links (manage and subscription FAQ), while all
                // other tickets get only the general ticket FAQ link.
                if (isAboTicket) {
                    ExpandedExternalLinkText(
                        stringResource(R.string.mt_ticket_detail_sheet_manage_ticket),
                        modifier = Modifier.padding(15.dp).clickable {
                            // The URL is resolved from resources at click time.
                            // isProductionEnvironment true picks the live manage URL and false
                            // picks the test one, as in the previews that pass false.
                            val url = if (isProductionEnvironment) {
                                context.getString(R.string.mt_ticket_detail_sheet_manage_ticket_url)
                            } else {
                                context.getString(R.string.mt_ticket_detail_sheet_manage_ticket_url_test)
                            }
                            openUrl(url)
                        },
                        color = MTTheme.colors.textLink,
                        iconTint = MTTheme.colors.textLink,
                        fontSize = 18.dpText(),
                    )
                    ExpandedExternalLinkText(
                        stringResource(R.string.mt_ticket_detail_sheet_faq_ticket_title),
                        modifier = Modifier.padding(15.dp).clickable {
                            // This uses the same title string as the ticket FAQ link but points to
                            // the subscription-specific FAQ URL.
                            openUrl(context.getString(R.string.mt_ticket_detail_sheet_faq_abo_url))
                    },
                        color = MTTheme.colors.textLink,
                        iconTint = MTTheme.colors.textLink,
                        fontSize = 18.dpText(),
                    )
                } else {
                    ExpandedExternalLinkText(
                        stringResource(R.string.mt_ticket_detail_sheet_faq_ticket_title),
                        modifier = Modifier.padding(15.dp).clickable {
                            // Non-subscription tickets link to the general ticket FAQ regardless
                            // of environment.
                            openUrl(context.getString(R.string.mt_ticket_detail_sheet_faq_ticket_url))
                        },
                        color = MTTheme.colors.textLink,
                        iconTint = MTTheme.colors.textLink,
                        fontSize = 18.dpText(),
                    )
                }
            }
        )
    }
}

/**
 * The previews pass no callbacks, so taps do nothing here. This one shows the Enabled wallet
 * button with both subscription links.
 */
@Preview
@Composable
fun PreviewTicketMoreBottomSheetEnabled() {
    MTTheme {
        TicketMoreBottomSheet("Test",
            "Abcdef",
            isProductionEnvironment = false,
            isAboTicket = true,
            googleWalletState = WalletState.Enabled)
    }
}

/**
 * Loading state for a subscription ticket: spinner in place of the wallet button.
 */
@Preview
@Composable
fun PreviewTicketMoreBottomSheetLoading() {
    MTTheme {
        TicketMoreBottomSheet("Test",
            "Abcdef",
            isProductionEnvironment = false,
            isAboTicket = true,
            googleWalletState = WalletState.Loading)
    }
}

/**
 * NotEnabled leaves the wallet slot empty, and the non-subscription branch shows only the ticket
 * FAQ link.
 */
@Preview
@Composable
fun PreviewTicketMoreBottomSheetNotEnabled() {
    MTTheme {
        TicketMoreBottomSheet("Test",
            "Abcdef",
            isProductionEnvironment = true,
            isAboTicket = false,
            googleWalletState = WalletState.NotEnabled)
    }
}
