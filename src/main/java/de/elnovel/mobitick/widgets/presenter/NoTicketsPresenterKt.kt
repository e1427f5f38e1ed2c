/*
 * Chooses the no-tickets presenter by widget width: medium for a minWidth of 276 dp or more, small
 * otherwise.
 */
package de.elnovel.mobitick.widgets.presenter

import android.content.Context
import de.elnovel.mobitick.widgets.WidgetOptions
import de.elnovel.mobitick.widgets.isMediumSize

fun WidgetOptions.matchingNoInternetPresenter(context: Context): Presenter {
    return if (this.isMediumSize) MediumNoTicketsPresenter(context)
    else SmallNoTicketsPresenter(context)
}
