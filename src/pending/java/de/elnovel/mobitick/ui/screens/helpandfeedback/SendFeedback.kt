/*
 * Draws the feedback screen: a bold header, a divider, and a scrollable list of four contact
 * topics, each of which passes its ContactReason to SendFeedbackViewModel.askOpenEmail when
 * tapped. Most titles come from string resources through LocalContext. The first row's title and
 * reason come from the view model, so they follow the library-mode setting. MailItem only renders
 * one row and forwards the click, and the same view model instance is passed down so every row
 * reaches it.
 */
package de.elnovel.mobitick.ui.screens.helpandfeedback

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.dpText
import de.elnovel.mobitick.usecase.EmailUseCase

/**
 * By default the view model comes from viewModel(), scoped to the current ViewModelStoreOwner, so
 * callers normally pass nothing. Creating it tracks the screen and requires the integrator info
 * handler to be resolvable.
 */
@Composable
fun SendFeedbackView(
    viewModel: SendFeedbackViewModel = viewModel(),
) {
    val context = LocalContext.current
    Surface(
        modifier = Modifier.padding(top = 10.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            Text(
                text = context.getString(R.string.mt_feedback_contact),
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp),
                fontWeight = FontWeight.Bold,
                fontSize = 19.dpText(),
                color = MTTheme.colors.textOnboarding
            )
            Divider(modifier = Modifier.padding(top = 10.dp, bottom = 15.dp))
            // Only this inner column scrolls, so the header and divider stay in place while the
            // topic rows move.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 10.dp)
                    .verticalScroll(rememberScrollState()),
            ) {
                // The three chained paddings add up to 15 dp below (10 + 5), 5 dp above and 10 dp
                // on each side.
                Text(
                    text = context.getString(R.string.mt_feedback_choose_topic),
                    color = MTTheme.colors.textBody,
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                        .padding(vertical = 5.dp)
                        .padding(horizontal = 10.dp),
                    fontSize = 15.dpText()
                )
                // The first topic depends on config.libMode: library mode shows the host app's
                // name with MVG_HOST_APP, otherwise the resource title with MVG_TICKETS_6091.
                // Title and reason are fetched by separate calls, so both must read the same flag
                // to stay matched.
                MailItem(
                    title = viewModel.appName(context),
                    reason = viewModel.appContactReason(context),
                    viewModel
                )
                // The remaining three topics are fixed and look the same in either mode.
                MailItem(
                    title = context.getString(R.string.mt_feedback_topic_mvg_handyticket_title),
                    reason = EmailUseCase.ContactReason.MVG_HANDYTICKET,
                    viewModel
                )
                MailItem(
                    title = context.getString(R.string.mt_feedback_topic_mobiabo_title),
                    reason = EmailUseCase.ContactReason.MOBIABO,
                    viewModel
                )
                MailItem(
                    title = context.getString(R.string.mt_feedback_topic_other_title),
                    reason = EmailUseCase.ContactReason.OTHER,
                    viewModel
                )
            }
        }
    }
}

/**
 * Renders one topic row, 50 dp tall and full width, with the title on the left and a 16 dp mail
 * icon on the right.
 */
@Composable
fun MailItem(
    title: String,
    reason: EmailUseCase.ContactReason,
    viewModel: SendFeedbackViewModel,
) {
    val context = LocalContext.current
    // clickable comes before padding, so the whole row, padding included, reacts to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable { viewModel.askOpenEmail(context, reason) }
            .padding(horizontal = 15.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = title,
            color = MTTheme.colors.textBody,
            fontSize = 15.sp,
        )
        // A null contentDescription marks the icon as decorative, so accessibility services read
        // only the title.
        Icon(
            painter = painterResource(R.drawable.mt_ic_mail),
            contentDescription = null,
            tint = MTTheme.colors.textBody,
            modifier = Modifier
                .width(16.dp)
                .height(16.dp)
        )
    }
}

/**
 * Rendering this needs ValviNor.services with an info handler, because the default view
 * model reads them when it is created.
 */
@Preview()
@Composable
fun SendFeedbackViewPreview() {
    SendFeedbackView()
}
