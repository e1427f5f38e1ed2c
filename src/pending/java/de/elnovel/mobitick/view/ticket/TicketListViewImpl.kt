/*
 * Compose-backed view for the ticket list whose content is wrapped in MTTheme. contentLayoutParams
 * returns MATCH_PARENT for width and height, so the content fills the parent FrameLayout.
 */
package de.elnovel.mobitick.view.ticket

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.view.BaseComposeView

class TicketListViewImpl(
    context: Context,
    attrs: AttributeSet?,
) : BaseComposeView(context, attrs) {

    @Composable
    override fun ComposeContent() {
        MTTheme {

        }
    }

    override fun contentLayoutParams() = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT,
    )
}
