/*
 * Shows one UsersTicketDto from ticket history through Compose. ComposeContent wraps
 * MTTicketHistoryDetails for the given ticket in MTTheme and a Surface, and contentLayoutParams
 * returns MATCH_PARENT in both directions so the Compose content fills the parent FrameLayout. The
 * ticket is fixed when the view is constructed.
 */
package de.elnovel.mobitick.view.ticket

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.screens.tickethistory.MTTicketHistoryDetails
import de.elnovel.mobitick.view.BaseComposeView

class TicketListDetailViewImpl(
    context: Context,
    attrs: AttributeSet?,
    internal val ticket: UsersTicketDto
) : BaseComposeView(context, attrs) {

    @Composable
    override fun ComposeContent() {
        MTTheme {
            Surface {
                MTTicketHistoryDetails(ticket)
            }
        }
    }

    override fun contentLayoutParams() = FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT,
    )
}
