package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.ui.MTTheme
import jb.a_2
import jb.c_2

@Composable
fun WalletButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // BoxWithConstraints exposes the incoming maxWidth, which picks the variant below.
    BoxWithConstraints (
        modifier = modifier.defaultMinSize(minHeight = 48.dp)
    ) {
        // Narrow layouts use the condensed button variant
        c_2.a(
            onClick,
            Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 48.dp),
            when {
                // Widths under 345dp switch to the condensed variant. Both the box and the button
                // keep the 48dp minimum height.
                maxWidth < 345.dp -> a_2.AddCondensed
                else -> a_2.Add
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

@Preview
@Composable
private fun WalletButtonPreviewDE() {
    MTTheme {
        WalletButton(onClick = {})
    }
}
