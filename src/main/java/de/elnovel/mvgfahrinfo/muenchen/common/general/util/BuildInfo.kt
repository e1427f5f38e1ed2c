/*
 * Builds a version label of the form versionName-environment-buildTime from the package info, the
 * Config environment and the timestamp of the APK's manifest entry. A missing environment or build
 * time is replaced by a single placeholder character. appVersion falls back to name "n/a" and code
 * -1 when the package cannot be found.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.content.Context
import android.content.pm.PackageManager

import de.elnovel.mvgfahrinfo.muenchen.common.general.model.AppVersion

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.zip.ZipFile

import org.apache.commons.lang3.StringUtils

import timber.log.Timber

object BuildInfo {
    val NO_INFO_AVAILABLE_CHARACTER = "|"
    val DELIMITER = "-"

    /**
     * Formats to minute precision with a literal T between date and time, using the device's
     * default time zone.
     */
    private val DATE_FORMATTER = SimpleDateFormat("yyyyMMdd'T'HHmm")

    val TAG = "BuildInfo"

    fun asReadableString(context: Context): String {
        // The !! throws a NullPointerException when the package reports no versionName, because
        // appVersion overwrites the "n/a" default with that value.
        var readableString = versionName(context)!!
        readableString += DELIMITER
        readableString += environment()
        readableString += DELIMITER
        readableString += isoDateApkBuiltFromManifest(context)
        return readableString
    }

    // The build date is taken from the timestamp of the APK's manifest entry
    private fun isoDateApkBuiltFromManifest(ctx: Context): String {

        var zf: ZipFile? = null
        try {
            zf = ZipFile(ctx.packageManager.getApplicationInfo(ctx.packageName, 0).sourceDir)
            val ze = zf.getEntry("META-INF/MANIFEST.MF")
            // ze is null when the entry is missing; the resulting exception is caught below and
            // yields the placeholder.
            val time = ze.time
            val isoDate = BuildInfo.DATE_FORMATTER.format(Date(time))
            Timber.v("The build number is: $isoDate")
            return isoDate
        } catch (e: Exception) {
            Timber.e(e, "Failed to retrieve built date!")
            return BuildInfo.NO_INFO_AVAILABLE_CHARACTER
        } finally {
            // Closing runs on every path, including after a return, and a close failure is only
            // logged, so it cannot replace the returned result.
            try {
                if (zf != null) {
                    zf.close()
                }
            } catch (e: IOException) {
                Timber.e(e, "Failed to close Zip file!")
            }

        }
    }

    private fun environment(): String {
        val environment = Config.getInstance().environment
        return if (environment != null && StringUtils.isNotBlank(environment)) environment else NO_INFO_AVAILABLE_CHARACTER

    }

    private fun versionName(ctx: Context): String? {
        return appVersion(ctx).name
    }

    fun appVersion(context: Context): AppVersion {
        val appVersion = AppVersion()
        appVersion.name = "n/a"
        appVersion.code = -1
        val packageManager = context.packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(context
                    .packageName, 0)
            if (packageInfo != null) {
                appVersion.name = packageInfo.versionName
                appVersion.code = packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e, "Failed to collect app versionName")
        }

        return appVersion
    }
}
