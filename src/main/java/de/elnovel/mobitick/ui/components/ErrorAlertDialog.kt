/*
 * Shows an error dialog built from an ErrorHandlerResult.DialogResult and picks its parts by the
 * runtime type of the wrapped dialog. Data flows from the result's dialog to an icon, a title, a
 * message (raw text, or a resource with format arguments, plus an error code when present), an
 * optional info-link row for TransferErrorDialog, an optional login button for LoginErrorDialog,
 * and a bottom row of action and close buttons. One closeDialog lambda runs the dialog's own close
 * callback and then the caller's onDismiss, so the caller can clear its state. The preview
 * functions render sample dialogs in light and dark themes.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.error.handler.ErrorHandlerResult
import de.elnovel.mobitick.error.handler.HasErrorCode
import de.elnovel.mobitick.error.handler.LoginErrorDialog
import de.elnovel.mobitick.error.handler.ProductBundleOutdatedErrorDialog
import de.elnovel.mobitick.error.handler.SimpleErrorDialog
import de.elnovel.mobitick.error.handler.SimpleStringErrorDialog
import de.elnovel.mobitick.error.handler.TransferErrorDialog
import de.elnovel.mobitick.ui.MTTheme

/**
 * Composes nothing while result is null; the caller hides the dialog by clearing result in
 * onDismiss.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ErrorAlertDialog(
    result: ErrorHandlerResult.DialogResult?,
    onDismiss: () -> Unit
) {
    // With no result, nothing is composed and onDismiss is never called.
    if (result == null) return
    val dialog = result.dialog

    // Runs the dialog's close callback first, then onDismiss. The close button, the login button
    // and the outside-dismiss path all call it, so each runs the same close steps.
    val closeDialog = {
        dialog.closeButtonCallback?.invoke()
        onDismiss()
    }

    Dialog(
        onDismissRequest = {
            if (dialog is ProductBundleOutdatedErrorDialog) {
                closeDialog()
            }
        }
    ) {
        // Takes 98% of the width the dialog window allows.
        Surface(modifier = Modifier.fillMaxWidth(0.98f), color = MaterialTheme.colors.surface) {
            // The vertical scroll keeps long messages and button rows reachable instead of
            // clipped.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp)
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                val dialogIcon = dialog.dialogIcon
                val titleResId = dialog.titleResId

                // The icon fills the width but is capped at 200dp tall.
                Image(
                    painter = painterResource(dialogIcon),
                    modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp),
                    contentDescription = null
                )

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = stringResource(titleResId),
                    fontSize = 25.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(16.dp))

                // SimpleStringErrorDialog carries ready text. Other types resolve messageResId
                // with formatArgs spread as varargs. When messageResId is null, the general error
                // message is used and formatArgs are ignored.
                val messageText = if (dialog is SimpleStringErrorDialog) {
                    dialog.message
                } else {
                    dialog.messageResId?.let {
                        stringResource(it, *dialog.formatArgs.toTypedArray())
                    } ?: stringResource(R.string.mt_error_general_msg)
                }

                // For HasErrorCode dialogs, the message and the code are passed together as
                // arguments to the mt_error_dialog format string.
                val message = if (dialog is HasErrorCode) {
                    stringResource(R.string.mt_error_dialog, messageText, dialog.code)
                } else {
                    messageText
                }

                Text(text = message, textAlign = TextAlign.Center)

                Spacer(modifier = Modifier.height(16.dp))

                // The context is read here, during composition, because the clickable lambdas
                // below are not composable and cannot read LocalContext themselves.
                val context = LocalContext.current
                if (dialog is TransferErrorDialog) {
                    // The link label and the external-link icon both open this same resolved URL.
                    val url = stringResource(dialog.infoLinkUrl)

                    Row {
                        Text(
                            stringResource(dialog.infoLink),
                            modifier = Modifier.clickable {
                                url.openUrl(context)
                            },
                            fontWeight = FontWeight.Bold,
                        )
                        Spacer(
                            Modifier.width(8.dp)
                        )
                        Image(
                            painter = painterResource(R.drawable.mt_ic_external_link),
                            contentDescription = null,
                            modifier = Modifier.clickable {
                                url.openUrl(context)
                            }.align(Alignment.CenterVertically),
                        )
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                }

                if (dialog is LoginErrorDialog) {
                    // Closes the dialog, running the close callback and onDismiss, before it
                    // starts the login callback.
                    MLoginButton(onClick = {
                        closeDialog()
                        dialog.loginCallback.invoke()
                    })
                }

                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The action button appears only when actionButtonText is set. Its click calls
                    // onDismiss but not the dialog's closeButtonCallback, then passes the context
                    // to the action callback.
                    dialog.actionButtonText?.let { buttonText ->
                        Text(
                            stringResource(buttonText),
                            modifier = Modifier.clickable {
                                onDismiss()
                                dialog.actionButtonCallback?.invoke(context)
                            },
                            color = MTTheme.colors.primaryOnSurface,
                            fontWeight = FontWeight.Bold,
                        )
                    }

                    // The weighted spacer takes the line's leftover width, which pushes the close
                    // text to the end of the row whether or not an action button comes before it.
                    Spacer(
                        Modifier.width(8.dp)
                            .weight(1f)
                    )

                    // Uses the generic close label when the dialog gives no closeButtonText; a
                    // click runs the full closeDialog path.
                    Text(
                        stringResource(
                            dialog.closeButtonText ?: R.string.mt_close
                        ),
                        modifier = Modifier.clickable {
                            closeDialog()
                        },
                        color = MTTheme.colors.primaryOnSurface,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * Previews the plain case: a resource message with no code, no link and no extra buttons.
 */
@PreviewLightDark
@Composable
fun PreviewErrorAlertDialog() {
    MTTheme {
        ErrorAlertDialog(
            result = ErrorHandlerResult.DialogResult(
                SimpleErrorDialog(
                    messageResId = R.string.mt_bt_disabled_message,
                    titleResId = R.string.mt_error_general_title,
                )
            ),
            {}
        )
    }
}

/**
 * Previews a TransferErrorDialog with the info-link row. The label and the URL use the same
 * resource, so the label shows the URL text itself.
 */
@PreviewLightDark
@Composable
fun PreviewErrorAlertDialog2() {
    MTTheme {
        ErrorAlertDialog(
            result = ErrorHandlerResult.DialogResult(
                TransferErrorDialog(
                    messageResId = R.string.mt_bt_disabled_message,
                    titleResId = R.string.mt_error_general_title,
                    infoLinkUrl = R.string.mt_error_info_url,
                    infoLink = R.string.mt_error_info_url
                )
            ),
            {}
        )
    }
}

/**
 * Same link layout as the previous preview, but with the mt_error_title_generic resource as the
 * message text.
 */
@PreviewLightDark
@Composable
fun PreviewErrorAlertDialogInfoUrl() {
    MTTheme {
        ErrorAlertDialog(
            result = ErrorHandlerResult.DialogResult(
                TransferErrorDialog(
                    infoLink = R.string.mt_error_info_url,
                    infoLinkUrl = R.string.mt_error_info_url,
                    titleResId = R.string.mt_error_general_title,
                    messageResId = R.string.mt_error_title_generic,
                )
            ),
            {}
        )
    }
}

/**
 * Previews the link layout with the mt_ticket_merging_error message, showing how that text fits
 * inside the scrolling column.
 */
@PreviewLightDark
@Composable
fun PreviewErrorAlertDialogOverflow() {
    MTTheme {
        ErrorAlertDialog(
            result = ErrorHandlerResult.DialogResult(
                TransferErrorDialog(
                    infoLink = R.string.mt_error_info_url,
                    infoLinkUrl = R.string.mt_error_info_url,
                    titleResId = R.string.mt_error_general_title,
                    messageResId = R.string.mt_ticket_merging_error,
                )
            ),
            {}
        )
    }
}
