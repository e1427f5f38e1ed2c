/*
 * Extension helpers on an Android Context for pixel sizing, finding the hosting Activity, reading
 * app metadata and string resources, and describing the app and device as short strings.
 * getUserApp joins getApplicationName and getVersion, and the metadata readers return an empty
 * string or list instead of throwing.
 */
package de.elnovel.mobitick.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.security.MessageDigest

/**
 * Adding 0.5 before truncation rounds positive results to the nearest pixel: 5 dp at density 2.625
 * gives 13.125 + 0.5, which truncates to 13.
 */
internal fun Context.dpToPixel(dp: Int): Int {
    val displayMetrics = resources.displayMetrics
    return (dp * displayMetrics.density + 0.5f).toInt()
}

/**
 * Recurses through each ContextWrapper's base context until it reaches an Activity; a chain that
 * ends in a context that is not a wrapper yields null.
 */
internal fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

internal fun Context.getApplicationName(): String = try {
    // A label resource id of 0 means no resource is set, so the fixed label is used; any failure
    // gives an empty string.
    val stringId = applicationInfo.labelRes
    if(stringId == 0) applicationInfo.nonLocalizedLabel.toString() else getString(stringId)
} catch (throwable: Throwable) {
    ""
}

internal fun Context.getApplicationSignature(packageName: String = this.packageName): List<String> {
    return try {
        val packageInfo: PackageInfo
        val signatures: Array<Signature>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo = this.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val signingInfo = packageInfo.signingInfo
            // With several signers the APK's current signers are hashed; otherwise the certificate
            // history is hashed, including older rotated certificates.
            signatures = if (signingInfo.hasMultipleSigners()) signingInfo.apkContentsSigners else signingInfo.signingCertificateHistory
        } else {
            packageInfo = this.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            signatures = packageInfo.signatures!!
        }
        signatures.map { signature ->
            val md = MessageDigest.getInstance("SHA-256")
            md.update(signature.toByteArray())
            md.digest().toHexString()
        }
    } catch (e: Exception) {
        emptyList()
    }
}

fun Context.getStringByKey(key: String): String? {
    // The string is looked up by resource name at runtime; an id of 0 means no such name, so null
    // is returned rather than throwing.
    val resourceId = resources.getIdentifier(key, "string", packageName)
    if (resourceId == 0) {
        return null
    }
    return getString(resourceId)
}

internal fun Context.getUserApp(): String = "${getApplicationName()} ${getVersion()}"

internal fun Context.getUserDevice(): String = "Android ${Build.VERSION.RELEASE}, ${Build.MANUFACTURER} ${Build.DEVICE}"

internal fun Context.getVersion(): String = try {
    // A null versionName fails the assertion and, like a missing package, is caught and turned
    // into an empty string.
    this.packageManager.getPackageInfo(packageName, 0).versionName!!
} catch (throwable: Throwable) {
    ""
}

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * The infix and binds tighter than ==, so only the night bits of uiMode are compared.
 */
fun Context.isNightModeEnabled() =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
