/*
 * Renders the help-and-feedback contact screen: a heading, a prompt and four tappable rows, each
 * tied to an EmailUseCase.ContactReason. When a row is tapped, it hands its reason and the current
 * Context to SendFeedbackViewModel.askOpenEmail, so the screen itself keeps no state. The first
 * row's title and reason come from the view model, so they follow its library-mode setting. The
 * other three rows use fixed string resources and reasons.
 */
package de.elnovel.mobitick.ui.screens.settings.helpandfeedback

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
 * One fixed-height row showing a title and a mail icon. Because clickable comes before padding in
 * the modifier chain, the click area covers the padding too, so tapping anywhere on the row
 * requests the email.
 */
@Composable
fun MailItem(
    title: String,
    reason: EmailUseCase.ContactReason,
    viewModel: SendFeedbackViewModel
) {
    // Read here during composition because the click lambda runs later, outside composition, where
    // CompositionLocal values cannot be read.
    val context = LocalContext.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
            .clickable(onClick = {
                viewModel.askOpenEmail(context, reason)
            })
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            color = MTTheme.colors.textBody,
            fontSize = 15.sp
        )

        // The icon gets a null contentDescription because it only decorates the row; the title
        // text already names it.
        Icon(
            modifier = Modifier.size(16.dp),
            painter = painterResource(id = R.drawable.mt_ic_mail),
            contentDescription = null,
            tint = MTTheme.colors.textBody
        )
    }
}

/**
 * By default this uses the ViewModel scoped to the nearest ViewModelStoreOwner, so one instance,
 * with its single screen-tracking call, outlives recompositions. Passing a model lets a caller
 * supply its own.
 */
@Composable
fun SendFeedbackView(model: SendFeedbackViewModel = viewModel()) {
    val context = LocalContext.current
    Surface(modifier = Modifier.padding(top = 8.dp)) {
        Column(modifier = Modifier.fillMaxSize()) {
            Text(
                text = context.getString(R.string.mt_feedback_contact),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = MTTheme.colors.textOnboarding,
                fontSize = 19.dpText(),
                fontWeight = FontWeight.Bold
            )
            Divider(modifier = Modifier.padding(top = 8.dp, bottom = 16.dp))

            // Only this inner column scrolls, so the heading and divider stay in place while the
            // topic list moves.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 8.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Text(
                    text = context.getString(R.string.mt_feedback_choose_topic),
                    modifier = Modifier
                        .padding(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 16.dp),
                    color = MTTheme.colors.textBody,
                    fontSize = 15.dpText()
                )

                // The view model picks this title and reason from the same libMode flag. In
                // library mode the row shows the host app's name with MVG_HOST_APP; otherwise it
                // shows a string resource with MVG_TICKETS_6091.
                MailItem(
                    model.appName(context),
                    model.appContactReason(context),
                    model
                )

                MailItem(
                    context.getString(R.string.mt_feedback_topic_mvg_handyticket_title),
                    EmailUseCase.ContactReason.MVG_HANDYTICKET,
                    model
                )

                MailItem(
                    context.getString(R.string.mt_feedback_topic_mobiabo_title),
                    EmailUseCase.ContactReason.MOBIABO,
                    model
                )

                MailItem(
                    context.getString(R.string.mt_feedback_topic_other_title),
                    EmailUseCase.ContactReason.OTHER,
                    model
                )
            }
        }
    }
}

@Preview(showBackground = true, name = "Default")
@Composable
fun SendFeedbackViewPreview() {
    // Builds a real SendFeedbackViewModel, which throws unless ValviNor.services exposes
    // a MobitickInfoHandler integrator.
    SendFeedbackView()
}
