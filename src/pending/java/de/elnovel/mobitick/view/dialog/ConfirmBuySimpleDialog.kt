/*
 * A plain confirmation dialog with a title, a message and confirm and cancel buttons, each of
 * which runs its callback before dismissing.
 */
package de.elnovel.mobitick.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.Button
import android.widget.TextView
import de.elnovel.mobitick.R

class ConfirmBuySimpleDialog(
    context: Context,
    title: String,
    description: String,
    confirmTitle: String,
    onConfirmed: () -> Unit,
    onCanceled: () -> Unit
) : Dialog(context) {

    init {
        // Must come before setContentView, since window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps don't close the dialog; only a button click runs one of
        // the callbacks.
        setCancelable(false)
        setContentView(R.layout.confirm_buy_dialog)
        findViewById<TextView>(R.id.title).text = title
        findViewById<Button>(R.id.confirm).apply {
            text = confirmTitle
            setOnClickListener {
                onConfirmed()
                dismiss()
            }
        }
        findViewById<Button>(R.id.cancel).apply {
            setOnClickListener {
                onCanceled()
                dismiss()
            }
        }
        findViewById<TextView>(R.id.message).text = description
    }
}
