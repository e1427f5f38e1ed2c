package app.valvinor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

internal fun String.copyToClipboard(context: Context) {
    val clipboard =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip label is left empty, so only the receiver's text is copied.
    val clip = ClipData.newPlainText("", this)
    clipboard.setPrimaryClip(clip)
}

internal fun String.isDebugFlavor() : Boolean {
	return this in listOf("debug", "debugCloudTest", "k", "defas", "pt", "valvinor")
}

/**
 * This build is the release flavor, the one the app reports to the ticketing module.
 */
internal fun isBuildFlavor(flavor: String): Boolean = flavor == "release"
