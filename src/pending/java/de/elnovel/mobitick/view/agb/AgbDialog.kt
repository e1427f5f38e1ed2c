/*
 * Shows a dialog that lists the AGBs still needing confirmation, each with a checkbox plus a title
 * and icon that open its URL. The adapter reads the confirmed map when binding rows and writes to
 * it on each checkbox click, then re-evaluates the OK button. Pressing OK passes the full list to
 * AgbPresenter, which calls back close() on success or error() on failure.
 */
package de.elnovel.mobitick.view.agb

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ListView
import android.widget.TextView
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.error.AgbDto
import de.elnovel.mobitick.error.ErrorHandler
import de.elnovel.mobitick.view.MobitickNavigator

class AgbDialog(
    private val context: Context,
    private val missingAgbs: List<AgbDto>,
    private val navigator: MobitickNavigator?
) : AgbView {

    private var dialog: AlertDialog? = null

    /**
     * Every AGB starts unchecked; equal AgbDto entries collapse into one key, so a single checkbox
     * click sets all of them.
     */
    internal val confirmed = missingAgbs.map { it to false }.toMap().toMutableMap()

    private var presenter = AgbPresenter(this)

    // The OK button is only enabled once every AGB has been checked
    internal fun refreshPositiveButton() {
        dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.run {
            // With an empty list, all() returns true, so the button is enabled at once.
            isEnabled = confirmed.all { it.value }
        }
    }

    override fun close() {
        dialog?.dismiss()
    }

    override fun error(error: Throwable) {
        dialog?.dismiss()
        ErrorHandler(context, navigator).handle(error)
    }

    override fun show() {
        val view = View.inflate(context, R.layout.agb_dialog, null)
        view.findViewById<ListView>(R.id.agbs)
            .apply { adapter = AgbAdapter(context, missingAgbs) }
        dialog = AlertDialog.Builder(context)
            .setView(view)
            .setTitle(R.string.mt_agb_dialog_title)
            .setPositiveButton(R.string.mt_ok) { _, _ -> presenter.confirm(missingAgbs) }
            .setNegativeButton(R.string.mt_cancel) { d, _ -> d?.dismiss() }
            .create()
        dialog?.show()
        // Must follow show(), because the dialog's buttons don't exist before then; getButton
        // would return null and the button would stay enabled.
        refreshPositiveButton()
    }

    inner class AgbAdapter(context: Context, agbs: List<AgbDto>) :
        ArrayAdapter<AgbDto>(context, 0, agbs) {

        override fun getView(position: Int, oldView: View?, parent: ViewGroup): View {
            val agb = getItem(position)!!
            // Recycled rows are rebound fully, including listeners, so a reused view doesn't keep
            // the previous item's AGB or check state.
            val view = oldView ?: LayoutInflater.from(context)
                .inflate(R.layout.agb_list_entry, parent, false)
            val check: CheckBox = view.findViewById(R.id.check)
            check.isChecked = confirmed[agb] ?: false
            view.findViewById<TextView>(R.id.agb_title).apply {
                text = agb.name
                setOnClickListener { agb.url?.openUrl(this@AgbAdapter.context) }
            }
            view.findViewById<View>(R.id.agb_icon).apply {
                setOnClickListener { agb.url?.openUrl(this@AgbAdapter.context) }
            }
            check.setOnClickListener {
                confirmed[agb] = check.isChecked
                refreshPositiveButton()
            }
            return view
        }
    }
}
