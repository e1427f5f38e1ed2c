package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import org.apache.commons.lang3.StringUtils
import timber.log.Timber

object UriOpener {

    var TAG = "UriOpener"
        private set

    /**
     * The store is used as fallback when the app is not installed; a blank packageName leads to a store search.
     */
    fun openUriWithPlayStoreAsFallback(context: Context, uri: Uri, packageName: String) = openUri(context, uri, packageName, true)

    fun openUri(context: Context, uri: Uri) {
        Timber.i("Open URI without fallback to PlayStore strategy")
        openUri(context, uri, null, false)
    }

    /**
     * @param storeAsFallback If true, the PlayStore will be opened, if [packageName] is not installed
     */
    private fun openUri(context: Context, uri: Uri, packageName: String?, storeAsFallback: Boolean) {
        Timber.i("Open URI requested with packageName [" + packageName + "]: " + uri)
        // With fallback disabled the install check is skipped. With it enabled, a null, blank or
        // unknown package sends control to the store branch.
        if (!storeAsFallback || isAppInstalled(context, packageName)) {
            Timber.i("App with packageName[" + packageName + "] is installed.")
            // A null package yields a bare ACTION_VIEW intent. A non-null package uses that app's
            // launch intent, which may be null, so the next lines use safe calls.
            val intent: Intent? = if (packageName == null) Intent(Intent.ACTION_VIEW) else context.packageManager.getLaunchIntentForPackage(packageName)
            // FLAG_ACTIVITY_NEW_TASK lets the start work when context is not an Activity, such as
            // an application context.
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent?.data = uri
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                Timber.i(e, "Openuri error starting intent")
            }
        } else if (storeAsFallback && !isAppInstalled(context, packageName)) {
            Timber.i("App with packageName[" + packageName + "] is NOT installed, open PlayStore now.")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            val playStoreUri = StringBuilder("market://")
            if (StringUtils.isNoneBlank(packageName)) {
                playStoreUri.append("details?id=").append(packageName)
            } else {
                Timber.i("No packageName provided. Search MVG Muenchen in PlayStore.")
                playStoreUri.append("search?q=MVG%20M\u00fcnchen")
            }

            intent.data = Uri.parse(playStoreUri.toString())
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                Timber.i(e, "Openuri error starting intent")
            }

        }
    }

    /**
     * Returns true only when packageName is non-blank and getPackageInfo finds it. Blank input,
     * NameNotFoundException or NoSuchMethodError all give false.
     */
    private fun isAppInstalled(context: Context, packageName: String?): Boolean {

        val checkIntent = context.packageManager
        try {
            if (StringUtils.isNoneBlank(packageName)) {
                //noinspection ConstantConditions
                checkIntent.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                return true
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        } catch (e: NoSuchMethodError) {
            return false
        }

        return false
    }
}
