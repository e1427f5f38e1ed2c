/*
 * Builds a bottom-sheet modal listing three external links for the terms, the privacy notice and
 * the terms of carriage, logging an analytics event when it is shown and when each link is opened.
 * showAgbModal displays it by emitting a ShowComposeModal event from the view's coroutine scope,
 * so presentation is left to whatever handles that event.
 */
package de.elnovel.mobitick.ui.components.modal

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventAgbDialog
import de.elnovel.mobitick.anayltics.eventAgbOpenHandyticket
import de.elnovel.mobitick.anayltics.eventAgbOpenPrivacy
import de.elnovel.mobitick.anayltics.eventAgbOpenTermsOfCarriage
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.components.menu.Menu
import de.elnovel.mobitick.view.CoroutineViewScope

import kotlinx.coroutines.launch

@Composable
fun AgbModal() {
    val context = LocalContext.current
    // The list is rebuilt on each recomposition; each callback logs its own tracking event before
    // opening the URL, and the privacy URL comes from ValviNor.services.config instead of a string
    // resource.
    val menuItems = listOf(
        MenuItem.ExternalLink(
            R.string.mt_note_agb_handyticket_title,
            callback = {
                tracking().eventAgbOpenHandyticket()
                context.getString(R.string.mt_note_agb_handyticket_url)
                    .openUrl(context)
            }),
        MenuItem.ExternalLink(
            R.string.mt_note_agb_privacy_title,
            callback = {
                tracking().eventAgbOpenPrivacy()
                ValviNor.services.config.appPrivacy
                    .openUrl(context)
            }),
        MenuItem.ExternalLink(
            R.string.mt_note_agb_bb_title, callback = {
                tracking().eventAgbOpenTermsOfCarriage()
                context.getString(R.string.mt_note_agb_bb_url)
                    .openUrl(context)
            })
    )
    // Keyed on Unit, so the dialog event fires once when the modal enters composition and not on
    // every recomposition.
    LaunchedEffect(Unit) {
        tracking().eventAgbDialog()
    }
    // The padding is passed positionally as the third argument, after the two content lambdas.
    BottomSheetLayout(
        headerContent = {
            Title(
                text = R.string.mt_note_agb_title,
                contentAlignment = Alignment.CenterHorizontally
            )
        },
        sheetContent = {
            Menu(menuItems)
        },
        PaddingValues(start = 16.dp, top = 24.dp, end = 16.dp, bottom = 16.dp)
    )
}

/**
 * This only emits the event; the AgbModal lambda is composed later by the receiver that handles
 * ShowComposeModal.
 */
fun CoroutineViewScope.showAgbModal() {
    viewScope.launch {
        emitEvent(Event.ShowComposeModal(content = { AgbModal() }))
    }
}
