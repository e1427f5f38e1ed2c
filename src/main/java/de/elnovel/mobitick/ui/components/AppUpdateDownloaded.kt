/*
 * Shows a banner once Google Play reports that an app update has finished downloading, and
 * installs that update when the banner's action is tapped. The destination-aware entry point hides
 * the banner on four screens and otherwise hands off to the stateful composable. That composable
 * collects Play Core's update flow into a remembered updateReady flag, and the flag alone decides
 * whether the banner is drawn. Tapping the action calls completeUpdate and clears the flag. The
 * banner chooses a stacked column or a single row from the available width and the current locale
 * language.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.isEmulator
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.view.MobitickNavDestination
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.ktx.AppUpdateResult
import com.google.android.play.core.ktx.requestUpdateFlow
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Renders an empty Box on the product list, product detail, ticket detail and cart destinations,
 * so no update banner appears there; every other destination gets the update-aware banner.
 */
@Composable
fun AppUpdateDownloaded(destination: MobitickNavDestination) {
    if (
        destination is MobitickNavDestination.ProductList ||
        destination is MobitickNavDestination.ProductDetail ||
        destination is MobitickNavDestination.TicketDetail ||
        destination is MobitickNavDestination.Cart
    ) {
        Box(
            modifier = Modifier
        ) {}
    } else {
        AppUpdateDownloaded()
    }
}

/**
 * Keyed on Unit, the effect starts when this composable enters composition and is cancelled when
 * it leaves; updateReady survives recompositions through remember but starts again as false on
 * re-entry.
 */
@Composable
fun AppUpdateDownloaded() {
    val context = LocalContext.current
    // When isEmulator() reports true, the update flow is never collected and the banner never
    // shows.
    val enabled = !isEmulator()
    var updateReady by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        if (!enabled) return@LaunchedEffect
        try {
            // collectLatest overwrites updateReady on every emitted state, so a later state other
            // than Downloaded hides the banner again.
            withContext(Dispatchers.IO) {
                val appUpdateManager = AppUpdateManagerFactory.create(context)
                appUpdateManager.requestUpdateFlow().collectLatest { state ->
                    updateReady = state is AppUpdateResult.Downloaded
                }
            }
        } catch (e: Throwable) {
            // Cancellation is expected when the effect stops, so only other failures are logged,
            // at debug level.
            if (e !is CancellationException) {
                Timber.d(e)
            }
        }
    }
    if (enabled && updateReady) {
        AppUpdateDownloadedBanner {
            // A new manager is created for each tap. The listener clears updateReady on success
            // and on failure, so the banner stays hidden until the flow emits Downloaded again.
            val appUpdateManager = AppUpdateManagerFactory.create(context)
            appUpdateManager.completeUpdate().addOnCompleteListener {
                if (!it.isSuccessful) {
                    Timber.e(it.exception, "update complete failed")
                }
                updateReady = false
            }
        }
    }
}

@Composable
private fun AppUpdateDownloadedAction(modifier: Modifier = Modifier, onClick: () -> Unit) {
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .defaultMinSize(minHeight = 30.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The action label and the icon share the successOnPrimary color, so they read as one
        // tappable control.
        val actionText = stringResource(R.string.mt_app_update_banner_action)
        val actionTextColor = MTTheme.colors.successOnPrimary
        Text(
            text = actionText,
            modifier = Modifier.padding(end = 5.dp),
            color = actionTextColor,
            fontSize = 18.dpText(),
            fontWeight = FontWeight.Bold
        )
        IconFont(
            icon = "\uF1B6",
            color = MTTheme.colors.successOnPrimary
        )
    }
}

@Composable
internal fun AppUpdateDownloadedBanner(
    onClick: () -> Unit,
) {
    BoxWithConstraints {
        // Stack title and action on narrow screens; English text fits in a row from 320dp on
        if (maxWidth < 320.dp) {
            AppUpdateDownloadedBannerColumn(onClick)
        } else {
            // English text uses a row from 320dp on; other languages need 350dp. For example,
            // 330dp with "de" gives a column, 330dp with "en" gives a row, and 360dp gives a row
            // in any language.
            if (Locale.current.language == "en") {
                AppUpdateDownloadedBannerRow(onClick)
            } else {
                if (maxWidth < 350.dp) {
                    AppUpdateDownloadedBannerColumn(onClick)
                } else {
                    AppUpdateDownloadedBannerRow(onClick)
                }
            }
        }
    }
}

@Composable
private fun AppUpdateDownloadedBannerColumn(
    onClick: () -> Unit
) {
    // The column fills the width and places the action centered beneath the title.
    Surface(
        color = MTTheme.colors.primaryLight,
        contentColor = Color.White,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
        ) {
            AppUpdateDownloadedTitle()
            AppUpdateDownloadedAction(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                onClick = onClick,
            )
        }
    }
}

@Composable
private fun AppUpdateDownloadedBannerRow(
    onClick: () -> Unit
) {
    Surface(
        color = MTTheme.colors.primaryLight,
        contentColor = Color.White,
    ) {
        // SpaceBetween puts the title at the start and the action at the end; the 30dp minimum
        // height matches the minimum height of the title and the action.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 30.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            AppUpdateDownloadedTitle()

            AppUpdateDownloadedAction(
                onClick = onClick,
            )
        }
    }
}

@Composable
private fun AppUpdateDownloadedTitle(modifier: Modifier = Modifier) {
    // The text is aligned center-start inside a box of at least 30dp, so it stays vertically
    // centered when the row grows taller.
    Box(
        modifier = modifier
            .defaultMinSize(minHeight = 30.dp),
    ) {
        Text(
            text = stringResource(R.string.mt_app_update_banner_title),
            modifier = Modifier
                .padding(end = 4.dp)
                .align(Alignment.CenterStart),
            fontSize = 18.dpText(),
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Wraps the banner in MTTheme so its theme colors resolve; the click handler is empty, so tapping
 * does nothing.
 */
@Composable
fun PreviewAppUpdateDownloaded() {
    MTTheme {
        AppUpdateDownloadedBanner {}
    }
}
