/*
 * Opens a URI either inside a given installed app or, when fallback is requested and that app is
 * missing, in the Play Store through a market URI. The two public entry points both go through
 * openUri, which checks install state with isPackageInstalled. Failures to start an activity are
 * logged and swallowed, so callers never see an exception from a launch.
 */
package app.helpers

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import timber.log.Timber

internal object AppLauncher {
    /**
     * Returns true only when getPackageInfo succeeds for a non-blank name; null, blank,
     * NameNotFoundException and NoSuchMethodError all give false.
     */
    private fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        if (packageName == null) {
            return false
        }
        try {
            if (!packageName.isBlank()) {
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
                return true
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
        } catch (ignored: NoSuchMethodError) {
        }
        return false
    }

    /**
     * With withPlayStoreFallback false the install check is skipped, so the launch branch below
     * runs even for a package that is not installed.
     */
    private fun openUri(context: Context, uri: Uri, packageName: String?, withPlayStoreFallback: Boolean) {
        Timber.d("Open URI requested with packageName [$packageName]: $uri")

        // Check if app is installed
        if (withPlayStoreFallback && !isPackageInstalled(context, packageName)) {
            if (withPlayStoreFallback && !isPackageInstalled(context, packageName)) {
                Timber.d("App with packageName[$packageName] is NOT installed, open PlayStore now.")
                val intent = Intent(Intent.ACTION_VIEW)
                // NEW_TASK is required when startActivity is called from a Context that is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val uriString = StringBuilder("market://")
                if (packageName == null || packageName.isBlank()) {
                    Timber.d("No packageName provided. Search Example Transit in PlayStore.")
                    uriString.append("search?q=Example%20Transit")
                } else {
                    uriString.append("details?id=").append(packageName)
                }
                intent.data = Uri.parse(uriString.toString())
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    Timber.e(e, "Openuri error starting intent")
                }
            }
        } else {
            Timber.d("App with packageName[$packageName] is installed.")
            // A null package gives a bare VIEW intent that the system resolves from the URI alone;
            // otherwise the app's launch intent is turned into a VIEW intent, and
            // getLaunchIntentForPackage may return null, hence the safe calls below.
            val intent =
                if (packageName == null) {
                    Intent(Intent.ACTION_VIEW)
                } else {
                    context.packageManager.getLaunchIntentForPackage(packageName)?.apply {
                        action = Intent.ACTION_VIEW
                    }
                }
            // SINGLE_TOP with CLEAR_TOP reuses a running instance of the target activity instead
            // of stacking a new one.
            intent?.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent?.data = uri
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e, "Openuri error starting intent")
            }
        }
    }

    /**
     * No package and no fallback, so the system picks whichever app handles the URI.
     */
    fun openUriWithoutFallback(context: Context, uri: Uri) {
        Timber.d("Open URI without fallback to PlayStore strategy")
        openUri(context, uri, null, false)
    }

    fun openUriWithFallback(context: Context, uri: Uri, packageName: String) {
        // A blank package name turns the fallback off, sending the call straight to the launch
        // branch.
        openUri(context, uri, packageName, packageName.isNotBlank())
    }
}
