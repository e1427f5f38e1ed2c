/*
 * Shows a modal Material alert dialog with an optional bold title, an optional message and a
 * centred pair of buttons, confirm first and cancel second. The cancel button and any outside
 * dismissal both call onDismiss, so callers handle them the same way. The dialog holds no state of
 * its own, and the caller decides whether to keep showing it.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.ui.MTTheme

@Composable
fun ConfirmationDialog(title: String? = null,
                       message: String? = null,
                       cancelButton: String,
                       confirmButton: String,
                       onDismiss: () -> Unit,
                       onConfirm: () -> Unit) {
    AlertDialog(
        onDismissRequest = onDismiss,
        buttons = {
            Row(
                modifier = Modifier.padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The two spacers have equal weight, so they split all leftover width in half and
                // keep the buttons centred. Because the weights take all spare width, SpaceBetween
                // has no gap left to spread.
                Spacer(Modifier.weight(0.25f))
                Button(onClick = onConfirm) {
                    Text(
                        text = confirmButton,
                        fontWeight = FontWeight.Bold
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                Button(onClick = onDismiss) {
                    Text(
                        text = cancelButton,
                    )
                }
                Spacer(Modifier.weight(0.25f))
            }
        },
        // Title and text slots are only provided when there is something to show
        title = title?.let {
            {
                // Sizes go through dpText, so 21 renders as 21 dp whatever the system font scale
                // is. The message below uses 17 the same way.
                Text(
                    text = it,
                    color = MTTheme.colors.textPrimary,
                    fontSize = 21.dpText(),
                    fontWeight = FontWeight.Bold
                )
            }
        },
        text = message?.let {
            {
                Text(
                    text = it,
                    color = MTTheme.colors.textPrimary,
                    fontSize = 17.dpText()
                )
            }
        }
    )
}

@Preview
@Composable
fun ConfirmationDialogPreview() {
    MTTheme {
        // Passing neither title nor message leaves both slots null, so the preview shows only the
        // button row.
        ConfirmationDialog(cancelButton = "Cancel", confirmButton = "You", onDismiss = {}, onConfirm = {})
    }
}
