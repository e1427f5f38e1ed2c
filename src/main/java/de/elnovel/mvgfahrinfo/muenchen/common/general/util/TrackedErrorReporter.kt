/*
 * Takes one stored crash report from the StacktraceGrabberExceptionHandler and shows it, after a
 * delay, in a StyledDialog with delete and send-by-mail buttons. A report that splits into exactly
 * four sections fills a dedicated layout; any other shape is shown as raw text. Both buttons
 * remove the report through the handler, so it is not offered again on the next call.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog

class TrackedErrorReporter(
    private val stacktraceGrabberExceptionHandler:
        StacktraceGrabberExceptionHandler
) {

    /**
     * Does nothing when no reports are stored, and shows only one report per call even if several
     * are stored.
     */
    fun reportErrorOccured(context: Context) {
        val errorReports = stacktraceGrabberExceptionHandler.findErrorReports()

        if (!errorReports.isEmpty()) {
            val exceptionsOccurredDialog = StyledDialog(context)
            // The first key in the map's iteration order is taken; the !! lookup cannot fail
            // because that key came from the same map.
            val errorReportName = errorReports.keys.iterator().next()
            val exceptionDescription = errorReports[errorReportName]!!

            val handler = Handler()
            // Trailing empty pieces are dropped: sections A, B, C, D followed by a delimiter split
            // into five pieces, the last one empty, and still count as four.
            val array = exceptionDescription.split(
                StacktraceGrabberExceptionHandler.SECTION_DELIMITER.toRegex()
                ).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Any other count, such as three or five sections, falls through to showing the full
            // description unformatted.
            if (array.size == 4) {
                val inflater = context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
                val errorReportDescView = inflater.inflate(
                    R.layout.error_report_description,
                    null
                )
                (errorReportDescView.findViewById<View>(R.id.title) as TextView)
                    .text = context.getString(R.string.error_report_title)
                val timestamp = errorReportDescView
                    .findViewById<View>(R.id.error_report_timestamp) as TextView
                timestamp.text = array[0].trim()
                val deviceDescription = errorReportDescView
                    .findViewById<View>(R.id.device_description) as TextView
                deviceDescription.text = array[1].trim()
                val navigationHistory = errorReportDescView
                    .findViewById<View>(R.id.navigation_history) as TextView
                navigationHistory.text = array[2].trim()
                val stacktraceView = errorReportDescView
                    .findViewById<View>(R.id.stacktrace) as TextView
                stacktraceView.text = array[3].trim()
                // The mail button always sends the full unsplit description, not the trimmed
                // sections.
                handler.postDelayed({
                    exceptionsOccurredDialog.showDialog(
                        errorReportDescView,
                        deleteReportButton(context, errorReportName),
                        sendViaEmailButton(
                            context,
                            errorReportName,
                            exceptionDescription
                        )
                    )
                }, DISPLAY_DELAY_IN_MILLIS.toLong())
            } else {
                handler.postDelayed({
                    exceptionsOccurredDialog.showDialog(
                        exceptionDescription,
                        deleteReportButton(
                            context,
                            errorReportName
                        ),
                        sendViaEmailButton(context, errorReportName, exceptionDescription)
                    )
                }, DISPLAY_DELAY_IN_MILLIS.toLong())
            }
        }
    }

    /**
     * Builds the neutral button that opens a chooser for mail apps, with the report as the body
     * text.
     */
    protected fun sendViaEmailButton(context: Context, errorReportName: String, exceptionDescription: String): DialogButton {

        return DialogButton.neutral(context.getString(R.string.send_via_mail)) { _: DialogInterface, _: Int ->
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                type = "text/plain"
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    context.getString(R.string.error_report_email_subject)
                )
                putExtra(Intent.EXTRA_TEXT, exceptionDescription)
                data = Uri.parse("mailto:") // Nur E-Mail-Clients sollen diesen Intent behandeln!
                // Required when the context is not an Activity, because starting an activity from
                // such a context needs a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(
                Intent.createChooser(
                    emailIntent,
                    context.getString(R.string.error_report_intent_chooser_text)
                )
            )
            // The report is removed as soon as the chooser is launched, whether or not a mail is
            // actually sent.
            stacktraceGrabberExceptionHandler.removeErrorReport(errorReportName)
        }
    }

    /**
     * Builds the negative button that deletes the report and reports the outcome to the user: a
     * short toast on success, a long toast on failure.
     */
    protected fun deleteReportButton(context: Context, errorReportName: String): DialogButton {
        return DialogButton.negative(context.getString(R.string.delete)) { _: DialogInterface, _: Int ->
            val successfullyDeleted = stacktraceGrabberExceptionHandler.removeErrorReport(errorReportName)
            if (successfullyDeleted) {
                Toast.makeText(
                    context,
                    context.getString(R.string.error_report_deleted),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    context,
                    context.getString(R.string.error_report_deletion_failed),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    companion object {
        /**
         * Milliseconds between the call and the dialog appearing.
         */
        val DISPLAY_DELAY_IN_MILLIS = 1000
    }
}
