/*
 * Sends this device's OS release and model to the version-check service, records when the answer
 * arrives, and shows a dialog whose kind depends on the returned type code. The suspend fetch
 * makes the request in the calling context and switches to the main dispatcher before any
 * preference write or dialog. Must-update dialogs show every time. Should-update and info dialogs
 * are limited by a timestamp stored under a key built from message, type and the installed version
 * name.
 */
package app.startup

import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.TextView
import app.analytics.Analytics
import app.dialogs.AlertBuilder
import app.dialogs.DialogButton
import app.helpers.AppLauncher
import app.helpers.RestClientFactory
import timber.log.Timber
import app.prefs.AppPreferences
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrplan.webservices.client.VersionCheckClient
import de.elnovel.mvgfahrplan.webservices.dto.VersionCheck
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date

internal class VersionCheckTask(
    private val activity: Activity,
) {
    private val client: VersionCheckClient = RestClientFactory.create(VersionCheckClient::class.java)

    init {
        client.setUserAgent("Example Transit Android 9.26")
    }

    /**
     * The dialog is due when no timestamp exists for the key, or when the stored one is older than
     * the interval. In both cases the timestamp is reset to now, so a true result starts a new
     * wait. Example: stored five days ago, the diff is 432,000,000 ms, which exceeds 345,600,000
     * ms, so the dialog shows.
     */
    private fun isDialogDue(versionCheck: VersionCheck): Boolean {
        val key = buildVersionKey(versionCheck)
        val dateOfDismiss = AppPreferences.getVersionCheckDate(activity, key)
        if (dateOfDismiss == null) {
            AppPreferences.setVersionCheckDate(activity, key, Date())
            return true // user has never dismissed the dialog
        }

        // show dialog again if user has dismissed it before but last time over 4 days ago
        val diff = Date().time - dateOfDismiss.time
        if (diff > VERSION_CHECK_INTERVAL_MILLIS) {
            AppPreferences.setVersionCheckDate(activity, key, Date())
            return true
        }
        return false
    }

    // Key of the message for the installed app version
    private fun buildVersionKey(versionCheck: VersionCheck): String {
        val pm = activity.packageManager
        // If the package lookup fails, the version part stays empty and the key comes from message
        // and type alone.
        var currentVersion = ""
        try {
            val info = pm.getPackageInfo(activity.packageName, 0)
            currentVersion = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e, "Failed to retrieve current fahrinfo version.")
        }

        // A new message text, type or installed version gives a new key, so that dialog counts as
        // never shown.
        return versionCheck.message + versionCheck.type + currentVersion
    }

    private fun onVersionCheckReceived(result: VersionCheck) {
        AppPreferences.setLastVersionCheck(activity, Date())
        showVersionDialog(result)
    }

    private fun showVersionDialog(versionCheck: VersionCheck?) {
        if (versionCheck == null) {
            return
        }
        val view = activity.layoutInflater.inflate(R.layout.version_check_dialog, null)
        val tv = view.findViewById<View>(R.id.version_check_message) as TextView
        tv.text = versionCheck.message

        // Type codes other than those in UpdateType show no dialog at all.
        if (versionCheck.type == UpdateType.SHOULD_UPDATE.id) {
            // only one dialog per version should be shown if updating is recommended
            // dialog is first shown immediately
            // second version only if user dismissed first one but last time 4 days ago
            if (isDialogDue(versionCheck)) {
                Analytics.trackScreen("version_check_dialog")
                Analytics.trackEvent("version_check_dialog", "info", "version_should_update")
                val alert = AlertBuilder(activity, true)
                // The positive button opens the server-supplied url. The negative button carries
                // only the link2 label and no handler here.
                val defaultAction =
                    DialogButton.positive(versionCheck.link1) { _, _ ->
                        AppLauncher.openUriWithoutFallback(activity, Uri.parse(versionCheck.url))
                    }
                val persistAction = DialogButton.negative(versionCheck.link2)
                alert.showDialog(view, defaultAction, persistAction)
            }
        } else if (versionCheck.type == UpdateType.MUST_UPDATE.id) { // Needs Update Dialog
            Analytics.trackScreen("version_check_dialog")
            // .. show a must update dialog
            Analytics.trackEvent("version_check_dialog", "info", "version_must_update")
            val alert = AlertBuilder(activity, true)
            val action =
                DialogButton.positive(versionCheck.link1) { _, _ ->
                    AppLauncher.openUriWithoutFallback(activity, Uri.parse(versionCheck.url))
                }
            alert.showDialog(view, action)
        } else if (versionCheck.type == UpdateType.INFO.id && isDialogDue(versionCheck)) {
            Analytics.trackScreen("version_check_dialog")
            Analytics.trackEvent("version_check_dialog", "info", "info")
            val alertWithoutClose = AlertBuilder(activity, true)
            val action = DialogButton.neutral(activity.getString(R.string.ok))
            alertWithoutClose.showDialog(view, action)
        }
    }

    /**
     * Any exception, including one thrown while showing the dialog on the main dispatcher, is
     * caught and logged, so the last-check date stays unchanged on failure.
     */
    suspend fun fetchVersionCheck() {
        val model = Build.MODEL
        val androidVersion = Build.VERSION.RELEASE
        return try {
            val versionCheck = client.versioncheck(androidVersion, "android", model)
            withContext(Dispatchers.Main) {
                this@VersionCheckTask.onVersionCheckReceived(versionCheck)
            }
        } catch (e: Exception) {
            Timber.e(e, "REST Request for Versioncheck failed.")
        }
    }

    companion object {
        // 4 days
        private const val VERSION_CHECK_INTERVAL_MILLIS = 345_600_000L
    }

    /**
     * id holds the one-letter code compared with VersionCheck.type.
     */
    private enum class UpdateType(
        val id: String,
    ) {
        MUST_UPDATE("M"),
        SHOULD_UPDATE("S"),
        INFO("I"),
    }
}
