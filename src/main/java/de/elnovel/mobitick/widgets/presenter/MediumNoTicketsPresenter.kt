/*
 * No-tickets presenter for medium-width widgets; only its layout differs from the small variant.
 */
package de.elnovel.mobitick.widgets.presenter

import android.content.Context
import de.elnovel.mobitick.widgets.R

class MediumNoTicketsPresenter(context: Context) : BaseNoTicketsPresenter(context) {
    override val layoutId = R.layout.ticket_widget_no_tickets_medium
}
