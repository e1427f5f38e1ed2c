/*
 * Shows a title-less progress dialog that the user cannot cancel. Its message reads as a transfer
 * in progress by default, or as a purchase in progress when transfer is false.
 */
package de.elnovel.mobitick.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView

import de.elnovel.mobitick.R

class BuyInProgressDialog(context: Context, transfer: Boolean = true) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setContentView(R.layout.buy_in_progress_dialog)
        findViewById<TextView>(R.id.message).setText(
            context.getString(
                if (transfer) R.string.mt_transfer_loading else R.string.mt_buy_loading
            )
        )
    }
}
