/*
 * Asks a backend version-check service about this app and OS version and shows a dialog based on
 * the answer. isVersionCheckRequiredNow lets a caller skip running the task until enough time has
 * passed since the last check. doInBackground calls the REST client off the main thread and turns
 * any failure into null. onPostExecute then records the check time and picks a dialog from the
 * reply's type code. Must-update replies are shown on every check, while should-update and info
 * replies are limited per message by displayNeeded.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.tasks

import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.widget.TextView
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.UriOpener
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.DialogButton
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.dialog.StyledDialog
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrplan.webservices.client.VersionCheckClient
import de.elnovel.mvgfahrplan.webservices.dto.VersionCheck
import java.util.Date
import timber.log.Timber

class VersionCheckTask(private val activity: Activity) : AsyncTask<String, Void, VersionCheck>() {
    private val versionCheckClient: VersionCheckClient = BackendRestClientFactory.create(VersionCheckClient::class.java, Config.getInstance())

    init {
        // The user agent is set once per task instance, before any request is made.
        versionCheckClient.setUserAgent("MVG Fahrinfo Android 6.1")
    }

    fun isVersionCheckRequiredNow(): Boolean {
        val lastVersionCheckDate = PreferencesRepository.getLastVersionCheckDate(activity)
        // The interval is 1000*60*10 = 600,000 ms, so a check last stored 5 minutes ago (300,000
        // ms) returns false; a missing date counts as never checked.
        return lastVersionCheckDate == null || Date().time - lastVersionCheckDate.time > MAX_VERSION_CHECK_FREQ_MS
    }

    override fun doInBackground(vararg params: String): VersionCheck? = doVersionCheck()

    override fun onPostExecute(versionCheck: VersionCheck?) {
        super.onPostExecute(versionCheck)
        // The time is stored even when the request failed and versionCheck is null, so a failed
        // check also waits the full interval before retrying.
        PreferencesRepository.setLastVersionCheckDate(activity, Date())
        showVersionCheckDialog(versionCheck)
    }

    private fun doVersionCheck(): VersionCheck? {
        val deviceModel = Build.MODEL
        val releaseVersion = Build.VERSION.RELEASE
        try {
            // Passes the OS release, a fixed platform string and the device model; any exception,
            // including network errors, is logged and becomes null.
            return versionCheckClient.versioncheck(releaseVersion, "android", deviceModel)
        } catch (e: Exception) {
            Timber.i(e, "REST Request for Versioncheck failed.")
            return null
        }
    }

    private fun showVersionCheckDialog(versionCheck: VersionCheck?) {
        if (versionCheck == null) {
            return
        }

        val view = activity.layoutInflater.inflate(R.layout.versioncheck_dialog, null)
        (view.findViewById(R.id.versioncheck_info) as TextView).text = versionCheck.message

        // The type string is compared with the enum ids "S", "M" and "I"; any other code inflates
        // the layout but shows no dialog.
        if (versionCheck.type == MessageType.SHOULD_UPDATE.id) {
            if (displayNeeded(versionCheck)) {
                // Tracking
                EventTracker.trackScreen("version_check_dialog")
                EventTracker.trackEvent("version_check_dialog", "info", "version_should_update")

                val dialog = StyledDialog(activity, true)
                // The positive button, labelled link1, opens the reply's url; the negative button
                // gets only the link2 label and no listener here.
                dialog.showDialog(view, DialogButton.positive(versionCheck.link1, DialogInterface.OnClickListener { _, _ -> UriOpener.openUri(activity, Uri.parse(versionCheck.url)) }), DialogButton.negative(versionCheck.link2))
            }
        } else if (versionCheck.type == MessageType.MUST_UPDATE.id) {
            // Tracking
            EventTracker.trackScreen("version_check_dialog")
            EventTracker.trackEvent("version_check_dialog", "info", "version_must_update")

            val dialog = StyledDialog(activity, true)
            // Must-update offers only the button that opens the url and skips displayNeeded, so it
            // appears after every completed check.
            dialog.showDialog(view, DialogButton.positive(versionCheck.link1, DialogInterface.OnClickListener { _, _ -> UriOpener.openUri(activity, Uri.parse(versionCheck.url)) }))
        } else if (versionCheck.type == MessageType.INFO.id) {
            if (displayNeeded(versionCheck)) {
                // Tracking
                EventTracker.trackScreen("version_check_dialog")
                EventTracker.trackEvent("version_check_dialog", "info", "info")

                val dialog = StyledDialog(activity, true)
                dialog.showDialog(view, DialogButton.positive(activity.getString(R.string.ok)))
            }
        }
    }

    /**
     * Keeps, per message key, the time the dialog was last allowed; the timestamp is refreshed
     * here before the dialog is shown. With the 4-day limit of 345,600,000 ms, a dialog allowed 3
     * days ago (259,200,000 ms) returns false, while one allowed 5 days ago returns true and
     * restarts the wait.
     */
    private fun displayNeeded(versionCheck: VersionCheck): Boolean {
        val versionCheckKey = generateVersionCheckKey(versionCheck)
        val lastVersionCheckDate = PreferencesRepository.getVersionCheckNeededDate(activity, versionCheckKey)
        if (lastVersionCheckDate == null) {
            PreferencesRepository.setVersionCheckNeededDate(activity, versionCheckKey, Date())
            return true
        } else {
            if (Date().time - lastVersionCheckDate.time > TIME_TO_NEXT_POPUP) {
                PreferencesRepository.setVersionCheckNeededDate(activity, versionCheckKey,  Date())
                return true
            }
        }
        return false
    }

    private fun generateVersionCheckKey(versionCheck: VersionCheck): String {
        val packageManager = activity.packageManager
        var version = ""
        try {
            version = packageManager.getPackageInfo(activity.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e, "Failed to retrieve current fahrinfo version.")
        }

        // Combining message, type and installed versionName means a changed message or an app
        // update yields a new key, so the dialog shows again immediately; if the package lookup
        // fails, the key is built without the version.
        return versionCheck.message + versionCheck.type + version
    }

    /**
     * The ids must match the type codes the version-check service sends in its reply.
     */
    private enum class MessageType(val id: String) {
        MUST_UPDATE("M"), SHOULD_UPDATE("S"), INFO("I")
    }

    companion object {
        val TAG: String = VersionCheckTask::class.java.name

        /** the minimum time between two showings of the same version check dialog */
        val TIME_TO_NEXT_POPUP = 1000 * 60 * 60 * 24 * 4

        /** the amount of time between two version checks */
        val MAX_VERSION_CHECK_FREQ_MS = 1000 * 60 * 10
    }
}
