/*
 * Builds the help-and-feedback settings screen as one menu: a caption, a separator, two entries
 * that open web pages and one entry that passes control to the view model. The page addresses come
 * from string resources, looked up only when an entry is clicked. Navigation to feedback is left
 * to HelpAndFeedbackViewModel.
 */
package de.elnovel.mobitick.ui.screens.settings.helpandfeedback

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.components.menu.Menu

/**
 * The default viewModel() returns the instance scoped to the current ViewModelStoreOwner, so
 * recomposition reuses it and its init block is not repeated.
 */
@Composable
fun HelpAndFeedbackView(viewModel: HelpAndFeedbackViewModel = viewModel()) {
    // The context is captured during composition so that the click callbacks can later resolve
    // link strings and start openUrl.
    val context = LocalContext.current
    Surface(modifier = Modifier.padding(top = 8.dp)) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Menu(
                items = listOf(
                    MenuItem.Caption(R.string.mt_help_and_feedback),
                    MenuItem.Separator,
                    MenuItem.ExternalLink(
                        title = R.string.mt_help_faq,
                        callback = {
                            context.getString(R.string.mt_help_faq_link).openUrl(context)
                        }
                    ),
                    MenuItem.ExternalLink(
                        title = R.string.mt_help_abo,
                        callback = {
                            context.getString(R.string.mt_help_abo_link).openUrl(context)
                        }
                    ),
                    MenuItem.InternalLink(
                        title = R.string.mt_feedback_contact,
                        callback = {
                            viewModel.onOpenFeedback()
                        }
                    )
                )
            )
        }
    }
}
