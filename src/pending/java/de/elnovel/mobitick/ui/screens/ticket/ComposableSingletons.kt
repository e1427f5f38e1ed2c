package de.elnovel.mobitick.ui.screens.ticket

import androidx.compose.runtime.Composable

import l0.g2_2

// Sample ticket sheet while the wallet state is still loading
val loadingWalletSheetPreview: @Composable () -> Unit = {
    g2_2.a {
        // Only the WalletState differs across these samples; the title, holder name and both flags
        // stay the same so they compare directly.
        TicketMoreBottomSheet("Einzelfahrkarte", "Max Mustermann", true, true, WalletState.Loading)
    }
}

// Sample ticket sheet with the wallet enabled
val enabledWalletSheetPreview: @Composable () -> Unit = {
    g2_2.a {
        TicketMoreBottomSheet("Einzelfahrkarte", "Max Mustermann", true, true, WalletState.Enabled)
    }
}

// Sample ticket sheet with the wallet not enabled
val notEnabledWalletSheetPreview: @Composable () -> Unit = {
    g2_2.a {
        TicketMoreBottomSheet("Einzelfahrkarte", "Max Mustermann", true, true, WalletState.NotEnabled)
    }
}
