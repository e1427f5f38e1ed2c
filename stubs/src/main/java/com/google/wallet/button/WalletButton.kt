// Stand-in for the Google Wallet compose button (com.google.wallet.button:compose-wallet-button,
// not served here): a plain dark button with its label that calls onClick when tapped.
package com.google.wallet.button

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

enum class ButtonType { Add, AddCondensed }

@Composable
fun WalletButton(onClick: () -> Unit, modifier: Modifier = Modifier, type: ButtonType = ButtonType.Add) {
    Button(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(percent = 50),
        colors = ButtonDefaults.buttonColors(backgroundColor = Color.Black, contentColor = Color.White),
    ) {
        Text(if (type == ButtonType.AddCondensed) "Zu Wallet" else "Zu Google Wallet hinzufügen")
    }
}
