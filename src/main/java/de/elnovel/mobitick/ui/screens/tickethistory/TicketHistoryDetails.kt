/*
 * Shows one ticket from the purchase history: the product name in bold, label and value rows, an
 * optional action button and that action's confirm dialog. The composable draws only what three
 * state flows of TicketHistoryDetailsViewModel hold, and load fills the model from the ticket and
 * the current context.
 */
package de.elnovel.mobitick.ui.screens.tickethistory

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.ui.MTTheme

/**
 * A bought ticket's details from the history: its rows, the action (receipt or customer portal)
 * and the action's confirm dialog.
 */
@Composable
fun MTTicketHistoryDetails(ticket: UsersTicketDto, model: TicketHistoryDetailsViewModel = viewModel()) {
    val context = LocalContext.current
    // Keyed on ticket, so load runs on the first composition and again whenever a different ticket
    // is passed; recompositions with the same ticket do not repeat it.
    LaunchedEffect(ticket) { model.load(ticket, context) }
    val items by model.items.collectAsState()
    val action by model.action.collectAsState()
    val showDialog by model.showDialog.collectAsState()

    Surface(modifier = Modifier.fillMaxSize()) {
        // The padding comes after verticalScroll, so it sits inside the scrolling content, and
        // long row lists stay reachable.
        Column(modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
            Text(ticket.productName, fontWeight = FontWeight.Bold, color = MTTheme.colors.textBody)
            // Label and value each take weight 1, so they split the row's width evenly; with no
            // items, only the name and any action show.
            items.forEach { item ->
                Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
                    Text(item.label, modifier = Modifier.weight(1f), color = MTTheme.colors.textPrimary)
                    Text(item.value, modifier = Modifier.weight(1f), color = MTTheme.colors.textBody)
                }
                Divider()
            }
            // No button is drawn while action is null.
            action?.let {
                Button(onClick = it.onActionButton, modifier = Modifier.fillMaxWidth().padding(top = 16.dp)) {
                    Text(it.actionButtonTitle)
                }
            }
        }
    }
    // A property delegated with by cannot be smart-cast, so the value is copied into a local
    // before the null check.
    val currentAction = action
    if (showDialog && currentAction != null) {
        // Dismissing by tapping outside and the cancel button both call onCancel. The dialog stays
        // up until showDialog turns false or action becomes null.
        AlertDialog(
            onDismissRequest = currentAction.onCancel,
            title = { Text(currentAction.title) },
            text = { Text(currentAction.message) },
            confirmButton = { TextButton(onClick = currentAction.onConfirm) { Text(currentAction.confirmTitle) } },
            dismissButton = { TextButton(onClick = currentAction.onCancel) { Text(currentAction.cancelTitle) } },
        )
    }
}
