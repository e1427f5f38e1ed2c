/*
 * Wraps the Google Wallet button, filling the available width with at least 48dp of height.
 * BoxWithConstraints exposes the incoming maxWidth, which selects the button type. The condensed
 * "add" type is used for widths under 345dp and the full "add" type otherwise. Two previews render
 * the button under MTTheme.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.ui.MTTheme
import com.google.wallet.button.ButtonType
import com.google.wallet.button.WalletButton as GoogleWalletButton

@Composable
fun WalletButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    BoxWithConstraints (
        modifier = modifier.defaultMinSize(minHeight = 48.dp)
    ) {
        // Narrow layouts use the condensed button variant
        GoogleWalletButton(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 48.dp),
            type = when {
                // The comparison is strict, so 344dp gives AddCondensed while exactly 345dp gives
                // Add.
                maxWidth < 345.dp -> ButtonType.AddCondensed
                else -> ButtonType.Add
            }
        )
    }
}

@Preview
@Composable
private fun WalletButtonPreview() {
    MTTheme {
        WalletButton(onClick = {})
    }
}

/**
 * Same call as WalletButtonPreview, with no locale or other Preview parameter set here.
 */
@Preview
@Composable
private fun WalletButtonPreviewDE() {
    MTTheme {
        WalletButton(onClick = {})
    }
}
