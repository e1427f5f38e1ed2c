/*
 * No-tickets presenter for small widgets; only its layout differs from the medium variant.
 */
package de.elnovel.mobitick.widgets.presenter

import android.content.Context
import de.elnovel.mobitick.widgets.R

class SmallNoTicketsPresenter(context: Context) : BaseNoTicketsPresenter(context) {
    override val layoutId = R.layout.ticket_widget_no_tickets_small
}
