/*
 * Builds a dialog whose content is set up entirely in the constructor: a menu view with three
 * external links and a close button. Each link first records its own tracking event and then opens
 * a URL. Two URLs come from string resources, and the privacy one is read from the service config.
 * Every call to show records one more tracking event after the superclass has shown the dialog.
 */
package de.elnovel.mobitick.view.dialog

import android.content.Context
import android.view.Window

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.material.bottomsheet.c_2

import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventAgbDialog
import de.elnovel.mobitick.anayltics.eventAgbOpenHandyticket
import de.elnovel.mobitick.anayltics.eventAgbOpenPrivacy
import de.elnovel.mobitick.anayltics.eventAgbOpenTermsOfCarriage
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.widget.MenuView

class AgbDialog(context: Context) : c_2(context) {

    init {
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.agb_dialog)

        // The safe calls mean that if the layout lacks a menu or close button, that part is
        // skipped instead of crashing.
        findViewById<MenuView>(R.id.menu)?.apply {
            // The privacy URL is read from ValviNor.services.config inside the action, so it is
            // looked up at tap time, not when the dialog is built.
            setItems(
                listOf(
                    MenuItem.ExternalLink(
                        titleRes = R.string.mt_note_agb_handyticket_title,
                        action = {
                            tracking().eventAgbOpenHandyticket()
                            context.getString(R.string.mt_note_agb_handyticket_url).openUrl(context)
                        }
                    ),
                    MenuItem.ExternalLink(
                        titleRes = R.string.mt_note_agb_privacy_title,
                        action = {
                            tracking().eventAgbOpenPrivacy()
                            ValviNor.services.config.appPrivacy.openUrl(context)
                        }
                    ),
                    MenuItem.ExternalLink(
                        titleRes = R.string.mt_note_agb_bb_title,
                        action = {
                            tracking().eventAgbOpenTermsOfCarriage()
                            context.getString(R.string.mt_note_agb_bb_url).openUrl(context)
                        }
                    )
                )
            )
        }

        findViewById<AppCompatImageView>(R.id.close_button)?.apply {
            setOnClickListener { dismiss() }
        }
    }

    override fun show() {
        super.show()
        // This fires on every show call, so showing the same instance twice records two events.
        tracking().eventAgbDialog()
    }
}
