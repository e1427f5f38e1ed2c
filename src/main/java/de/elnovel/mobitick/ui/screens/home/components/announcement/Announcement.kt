/*
 * Shows a dismissible announcement banner and formats how long ago the announcement was activated.
 * The stateful Announcement collects the view model's announcement state and hands its fields to
 * the stateless overload, which draws the title, close icon, message, optional link button and
 * elapsed-time label in a color chosen by severity. formatAnnouncementElapsedTime builds that
 * label by picking the first matching time bucket. The two preview composables render both
 * severities, with and without a link.
 */
package de.elnovel.mobitick.ui.screens.home.components.announcement

import android.content.Context
import android.text.format.DateFormat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.formatHourMinute
import de.elnovel.mobitick.common.formatHourMinuteAMPM
import de.elnovel.mobitick.common.formatWeekday
import de.elnovel.mobitick.common.formatDayMonth
import de.elnovel.mobitick.common.formatDayMonthEN
import de.elnovel.mobitick.common.isYesterday
import de.elnovel.mobitick.common.isSameWeek
import de.elnovel.mobitick.http.AnnouncementSeverity
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.InfoButton
import de.elnovel.mobitick.ui.components.WarnButton
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.ui.components.ExternalLinkText
import de.elnovel.mobitick.ui.components.modifier.borderlessClickable

import java.util.Date

@Composable
fun Announcement(
    viewModel: AnnouncementViewModel = viewModel(),
) {
    // collectAsState recomposes this composable whenever the view model's announcement changes, so
    // the banner appears or disappears with that state.
    val announcementState = viewModel.announcement.collectAsState()
    // The context is read so the elapsed-time label can be built at composition time; the label is
    // only recomputed when this composable recomposes.
    val context = LocalContext.current
    // A null announcement emits nothing. linkText is non-null only when the announcement has a
    // link, falling back to the default "more info" string. Because the button is drawn only for a
    // non-null linkText, the later link!! is reached only when a link exists.
    announcementState.value?.let { an ->
        Announcement(
            severity = an.severity,
            title = an.title,
            message = an.message,
            updatedOn = context.formatAnnouncementElapsedTime(an.activatedOn),
            linkText = an.link?.let { an.linkText ?: stringResource(id = R.string.mt_announcement_more_info) },
            onClosed = { viewModel.dismiss() },
            onLinkClicked = {
                viewModel.openLink(link = an.link!!)
            }
        )
    }
}

@Composable
fun Announcement(
    severity: AnnouncementSeverity,
    title: String,
    message: String,
    updatedOn: String,
    linkText: String?,
    onClosed: () -> Unit,
    onLinkClicked: () -> Unit,
) {
    // A single size is shared by the title, the message and the link label.
    val textSize = 17.dpText()
    // This when is an expression with no else branch, so each severity needs its own color here.
    val indicatorColor = when (severity) {
        AnnouncementSeverity.INFO -> MTTheme.colors.primaryLight
        AnnouncementSeverity.WARN -> Color(0xFFC60400)
    }
    // contentColor White is inherited by the Text children, so they need no color of their own.
    Surface(
        color = indicatorColor,
        contentColor = Color.White,
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                // weight(1f) gives the title all the width the close icon does not use, so long
                // titles wrap instead of pushing the icon off the row.
                Text(
                    text = title,
                    modifier = Modifier
                        .padding(start = 12.dp, top = 16.dp, end = 8.dp, bottom = 12.dp)
                        .weight(1f),
                    fontSize = textSize,
                    fontWeight = FontWeight.Bold,
                )
                // The 48dp size with 12dp inner padding gives a 48dp touch area around a 24dp
                // glyph.
                Icon(
                    painter = painterResource(R.drawable.mt_ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .size(48.dp)
                        .borderlessClickable(onClosed)
                        .padding(12.dp),
                    tint = Color.White,
                )
            }
            Text(
                text = message,
                modifier = Modifier.padding(start = 12.dp, end = 12.dp, bottom = 12.dp),
                fontSize = textSize,
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 12.dp),
            ) {
                // The button style follows severity, so it matches the banner color.
                if (linkText != null) {
                    val buttonLabel: @Composable RowScope.() -> Unit = {
                        ExternalLinkText(text = linkText, fontSize = textSize, textAlign = TextAlign.Center)
                    }
                    when (severity) {
                        AnnouncementSeverity.INFO -> InfoButton(onClick = onLinkClicked, label = buttonLabel)
                        AnnouncementSeverity.WARN -> WarnButton(onClick = onLinkClicked, label = buttonLabel)
                    }
                } else {
                    // The empty Box fills the first slot of the SpaceBetween row, so the timestamp
                    // stays at the end even without a button.
                    Box {}
                }
                // updatedOn is already formatted text, for example from
                // formatAnnouncementElapsedTime.
                Text(text = updatedOn, fontSize = 14.dpText())
            }
        }
    }
}

/**
 * Renders the INFO banner twice, once without and once with a link button, so both bottom-row
 * layouts can be compared.
 */
@Composable
fun PreviewAnnouncementInfo() {
    MTTheme {
        Surface {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                val title = "Das ist ein ziemlich extrem krasser langer Titel"
                val message =
                    "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua."
                val updatedOn = stringResource(id = R.string.mt_announcement_elapsed_now)
                Announcement(
                    severity = AnnouncementSeverity.INFO, title = title, message = message,
                    updatedOn = updatedOn, linkText = null,
                    onClosed = {}, onLinkClicked = {},
                )
                Announcement(
                    severity = AnnouncementSeverity.INFO, title = title, message = message,
                    updatedOn = stringResource(id = R.string.mt_announcement_elapsed_now),
                    linkText = stringResource(id = R.string.mt_announcement_more_info),
                    onClosed = {}, onLinkClicked = {},
                )
            }
        }
    }
}

/**
 * Same pair of layouts as the INFO preview, drawn with the WARN color and button.
 */
@Composable
fun PreviewAnnouncementWarning() {
    MTTheme {
        Surface {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                val title = "Das ist ein ziemlich extrem krasser langer Titel"
                val message =
                    "Lorem ipsum dolor sit amet, consetetur sadipscing elitr, sed diam nonumy eirmod tempor invidunt ut labore et dolore magna aliquyam erat, sed diam voluptua."
                val updatedOn = stringResource(id = R.string.mt_announcement_elapsed_now)
                Announcement(
                    severity = AnnouncementSeverity.WARN, title = title, message = message,
                    updatedOn = updatedOn, linkText = null,
                    onClosed = {}, onLinkClicked = {},
                )
                Announcement(
                    severity = AnnouncementSeverity.WARN, title = title, message = message,
                    updatedOn = stringResource(id = R.string.mt_announcement_elapsed_now),
                    linkText = stringResource(id = R.string.mt_announcement_more_info),
                    onClosed = {}, onLinkClicked = {},
                )
            }
        }
    }
}

/**
 * Returns a localized relative label for date, measured against now in epoch milliseconds. The
 * branches in the when below are tested in order, and the first true one wins.
 */
fun Context.formatAnnouncementElapsedTime(date: Date, now: Long = ValviNor.now()): String {
    // Both values are truncated to whole seconds before subtracting. For example, now 125900 ms
    // and date 5100 ms give 125 − 5 = 120 s, which is 2 minutes.
    val seconds = now / 1000L - date.time / 1000L
    val minutes = seconds / 60L
    val hours = minutes / 60L
    // A future date gives a negative difference, which also counts as now.
    val elapsedNow = seconds < 60L
    val elapsedMinutes = minutes < 60L
    val elapsedHours = hours < 24L
    // The yesterday and same-week checks compare calendar dates against now, not elapsed hours.
    val elapsedYesterday = date.isYesterday(Date(now))
    val elapsedWeek = date.isSameWeek(Date(now))
    // Only the first configured locale is checked, and only German uses formatDayMonth; every
    // other language gets formatDayMonthEN.
    val locale = resources.configuration.locales[0].language.lowercase()
    val isDe = locale == "de"
    // Yesterday is checked before hours. An announcement from 23:30 viewed at 01:00 (1.5 h) shows
    // the yesterday label, while one from 23:55 viewed at 00:10 (15 min) still shows minutes.
    return when {
        elapsedNow -> getString(R.string.mt_announcement_elapsed_now)
        elapsedMinutes -> getString(R.string.mt_announcement_elapsed_minutes, minutes)
        // The clock format follows the device's 24-hour setting, not the locale.
        elapsedYesterday -> getString(R.string.mt_announcement_elapsed_yesterday,
            if (DateFormat.is24HourFormat(this))
                date.formatHourMinute()
            else date.formatHourMinuteAMPM())
        // Reached only for the same calendar day, from 1 up to 23 hours.
        elapsedHours -> getString(R.string.mt_announcement_elapsed_hours, hours)
        // Reached when the date is more than a day back but within the same week; older dates fall
        // through to the day-and-month form.
        elapsedWeek -> getString(R.string.mt_announcement_elapsed_week, date.formatWeekday(),
            if (DateFormat.is24HourFormat(this))
                date.formatHourMinute()
            else date.formatHourMinuteAMPM())
        else -> getString(R.string.mt_announcement_elapsed_date,
            if (isDe) date.formatDayMonth() else date.formatDayMonthEN(),
            if (DateFormat.is24HourFormat(this))
                date.formatHourMinute()
            else date.formatHourMinuteAMPM())
    }
}
