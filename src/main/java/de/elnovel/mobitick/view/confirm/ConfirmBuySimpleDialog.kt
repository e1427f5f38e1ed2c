/*
 * Shows a purchase confirmation dialog whose title, message and confirm label come from the given
 * config. Each button runs its callback first and then dismisses the dialog.
 */
package de.elnovel.mobitick.view.confirm

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.TextView
import de.elnovel.mobitick.R

class ConfirmBuySimpleDialog(
    context: Context,
    config: ConfirmBuyDialogConfig,
    onConfirmed: () -> Unit,
    onCanceled: () -> Unit
) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not close it, so closing goes through one of the two
        // buttons.
        setCancelable(false)
        setContentView(R.layout.confirm_buy_dialog)

        // Header_Text
        val header = findViewById<TextView>(R.id.title)
        header.text = config.title

        // confirm_button
        val confirmButton = findViewById<Button>(R.id.confirm)
        confirmButton.text = config.button
        confirmButton.setOnClickListener {
            onConfirmed()
            dismiss()
        }

        // cancel_button
        val cancelButton = findViewById<Button>(R.id.cancel)
        // The cancel label keeps the layout's own text, because the config supplies no text for
        // it.
        cancelButton.setOnClickListener {
            onCanceled()
            dismiss()
        }

        // text description
        val paymentDescription = findViewById<TextView>(R.id.message)
        paymentDescription.text = config.message
    }
}
