/*
 * Shows two privacy sections, each with a clickable header that expands or collapses an HTML
 * details text, and a switch bound to a stored preference. The init block inflates the layout into
 * this LinearLayout and wires both sections and both switches. The two boolean fields are read
 * from AppPreferences when the view is created and afterwards track the switches. Toggling the
 * crash-report switch also replaces the process-wide default uncaught exception handler with one
 * that runs a local step and then forwards to the handler captured by the companion object.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.views

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R

class PrivacyView(context: Context, attributeSet: AttributeSet) : LinearLayout(context, attributeSet) {

    /**
     * This value is read once at construction; after that, only the switch listeners change it,
     * and they keep this field, the stored preference and the switch in step.
     */
    private var notificationsEnabled = AppPreferences.isMatomoEnabled(context)
    private var crashReportsEnabled = AppPreferences.isFabricEnabled(context)
    private lateinit var privacyNotificationDetails: TextView
    private lateinit var privacyCrashReportDetails: TextView

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.privacyView, this)

        // The section setup assigns the lateinit details views that the header click handlers
        // read, so it runs before any header can be clicked.
        initNotificationSection(rootView)
        initCrashReportSection(rootView)
        initNotificationSwitch(rootView)
        initCrashReportSwitch(rootView)
    }

    private fun initCrashReportSection(rootView: View) {
        privacyCrashReportDetails = rootView.findViewById(R.id.privacyCrashReportDetails)
        // FROM_HTML_MODE_LEGACY parses the string resource as HTML, and LinkMovementMethod makes
        // the links inside it respond to taps.
        privacyCrashReportDetails.text = HtmlCompat.fromHtml(context.resources.getString(R.string.privacyCrashReportDetailsText), HtmlCompat.FROM_HTML_MODE_LEGACY)
        privacyCrashReportDetails.movementMethod = LinkMovementMethod.getInstance()

        rootView.findViewById<LinearLayout>(R.id.privacyCrashReportHeader).setOnClickListener { toggleCrashReportDetails(rootView, this, it) }
    }

    private fun toggleCrashReportDetails(rootView: View, privacyView: PrivacyView, view: View) {
        val crashReportDetailsHeaderIconView = rootView.findViewById<ImageView>(R.id.privacyCrashReportHeaderIcon)
        val crashReportDetailsHeaderTextView = rootView.findViewById<TextView>(R.id.privacyCrashReportHeaderText)

        // The header's current text holds the state. If it reads the collapsed label, the section
        // switches to the expanded icon and label and shows the details; any other text collapses
        // it and hides them.
        val isDescriptionShown = (crashReportDetailsHeaderTextView.text == privacyView.context.resources.getString(R.string.detailsHeaderCollapsed))

        if (isDescriptionShown) {
            crashReportDetailsHeaderIconView.setImageDrawable(ContextCompat.getDrawable(privacyView.context, R.drawable.detailsExpandedIcon))
            crashReportDetailsHeaderTextView.text = privacyView.context.resources.getString(R.string.detailsHeaderExpanded)
            privacyView.privacyCrashReportDetails.visibility = View.VISIBLE
        } else {
            crashReportDetailsHeaderIconView.setImageDrawable(ContextCompat.getDrawable(privacyView.context, R.drawable.detailsCollapsedIcon))
            crashReportDetailsHeaderTextView.text = privacyView.context.resources.getString(R.string.detailsHeaderCollapsed)
            privacyView.privacyCrashReportDetails.visibility = View.GONE
        }
    }

    private fun initCrashReportSwitch(rootView: View) {
        val crashReportSwitchView = rootView.findViewById<SwitchCompat>(R.id.privacyCrashReportSwitch)
        crashReportSwitchView.isChecked = crashReportsEnabled

        // The listener goes on a second lookup of the same id, which returns the switch that was
        // just initialised.
        rootView.findViewById<SwitchCompat>(R.id.privacyCrashReportSwitch).setOnClickListener { onCrashReportSwitchClicked(this, crashReportSwitchView, it) }
    }

    private fun onCrashReportSwitchClicked(privacyView: PrivacyView, crashReportSwitchView: SwitchCompat, view: View) {
        // The preference, the switch and the field are all set from the negation of the field, so
        // the field, not the switch's own checked state, decides the new value. For example, with
        // the field false, one click stores true, checks the switch and sets the field to true.
        AppPreferences.setFabricEnabled(privacyView.context, !privacyView.crashReportsEnabled)
        crashReportSwitchView.isChecked = !privacyView.crashReportsEnabled
        privacyView.crashReportsEnabled = !privacyView.crashReportsEnabled

        // Replaces the default uncaught exception handler of the whole app
        setExceptionHandler(privacyView.crashReportsEnabled)
    }

    private fun initNotificationSwitch(rootView: View) {
        val notificationSwitchView = rootView.findViewById<SwitchCompat>(R.id.privacyNotificationSwitch)
        notificationSwitchView.isChecked = notificationsEnabled

        rootView.findViewById<SwitchCompat>(R.id.privacyNotificationSwitch).setOnClickListener { onNotificationSwitchClicked(this, notificationSwitchView, it) }
    }

    private fun onNotificationSwitchClicked(privacyView: PrivacyView, notificationSwitchView: SwitchCompat, view: View) {
        // This uses the same inversion as the crash-report switch but leaves the exception handler
        // untouched.
        AppPreferences.setMatomoEnabled(privacyView.context, !privacyView.notificationsEnabled)
        notificationSwitchView.isChecked = !privacyView.notificationsEnabled
        privacyView.notificationsEnabled = !privacyView.notificationsEnabled
    }

    private fun initNotificationSection(rootView: View) {
        privacyNotificationDetails = rootView.findViewById(R.id.privacyNotificationDetails)
        privacyNotificationDetails.text = HtmlCompat.fromHtml(context.resources.getString(R.string.privacyNotificationDetailsText), HtmlCompat.FROM_HTML_MODE_LEGACY)
        privacyNotificationDetails.movementMethod = LinkMovementMethod.getInstance()

        rootView.findViewById<LinearLayout>(R.id.privacyNotificationHeader).setOnClickListener { toggleNotificationDetails(rootView, this, it) }
    }

    private fun toggleNotificationDetails(rootView: View, privacyView: PrivacyView, view: View) {
        val notificationDetailsHeaderIconView = rootView.findViewById<ImageView>(R.id.privacyNotificationHeaderIcon)
        val notificationDetailsHeaderTextView = rootView.findViewById<TextView>(R.id.privacyNotificationHeaderText)

        // This uses the same header-text check as the crash-report section, with the shared
        // collapsed and expanded label strings.
        val isDescriptionShown = (notificationDetailsHeaderTextView.text == privacyView.context.resources.getString(R.string.detailsHeaderCollapsed))

        if (isDescriptionShown) {
            notificationDetailsHeaderIconView.setImageDrawable(ContextCompat.getDrawable(privacyView.context, R.drawable.detailsExpandedIcon))
            notificationDetailsHeaderTextView.text = privacyView.context.resources.getString(R.string.detailsHeaderExpanded)
            privacyView.privacyNotificationDetails.visibility = View.VISIBLE
        } else {
            notificationDetailsHeaderIconView.setImageDrawable(ContextCompat.getDrawable(privacyView.context, R.drawable.detailsCollapsedIcon))
            notificationDetailsHeaderTextView.text = privacyView.context.resources.getString(R.string.detailsHeaderCollapsed)
            privacyView.privacyNotificationDetails.visibility = View.GONE
        }
    }

    private fun ignoreUncaughtException(thread: Thread, exception: Throwable) {
        // Nothing is recorded.
    }

    private fun handleUncaughtException(privacyView: PrivacyView, thread: Thread, exception: Throwable) {
        // Remembers that the app crashed.
        AppPreferences.setAppCrashed(privacyView.context, true)
    }

    /**
     * Each call installs a new default handler for every thread and replaces whatever was set
     * before, including a handler from an earlier call. Both variants run their local step and
     * then forward to the captured handler when it is not null. The else branch's lambda holds a
     * reference to this view for as long as it stays installed.
     */
    private fun setExceptionHandler(crashReportsActive: Boolean) {
        if (crashReportsActive) {
            Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
                ignoreUncaughtException(thread, exception)
                originalExceptionHandler?.uncaughtException(thread, exception)
            }
        } else {
            Thread.setDefaultUncaughtExceptionHandler { thread, exception ->
                handleUncaughtException(this, thread, exception)
                originalExceptionHandler?.uncaughtException(thread, exception)
            }
        }
    }

    private companion object {
        /**
         * This handler is read once, when the class is initialized, and is null if no default
         * handler was set at that time.
         */
        val originalExceptionHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()
    }
}
