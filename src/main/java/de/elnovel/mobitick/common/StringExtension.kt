/*
 * Small string, byte-array and context helpers for clipboard copy, plural resources, hex
 * conversion and launching store or web intents. The two hex functions are inverses for
 * even-length lowercase or uppercase input.
 */
package de.elnovel.mobitick.common

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.eventExternalLink
import de.elnovel.mobitick.anayltics.tracking
import de.elnovel.mobitick.api.ValviNor

fun String.copyToClipboard(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip label is left empty; only the text matters.
    val clip = ClipData.newPlainText("", this)
    clipboard.setPrimaryClip(clip)
}

fun Context.getStripesCountString(stripesCount: Int): String {
    // The count picks the plural form and is also passed as the format argument.
    return resources.getQuantityString(R.plurals.mt_stripes, stripesCount, stripesCount)
}

/**
 * Reads two characters per byte, so an odd trailing character is dropped; "0aff" gives bytes 10
 * and -1. A non-hex pair throws NumberFormatException.
 */
fun String.hexStringToByteArray(): ByteArray {
    val b = ByteArray(this.length / 2)
    for (i in b.indices) {
        val index = i * 2
        val v = this.substring(index, index + 2).toInt(16)
        b[i] = v.toByte()
    }
    return b
}

/**
 * Tries the market scheme first and, when no app handles it, falls back to the web store page; a
 * failure in that fallback is not caught.
 */
fun String.openAppDetails(context: Context) {
    try {
        val uri = Uri.parse("market://details?id=$this")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        val uri = Uri.parse("https://play.google.com/store/apps/details?id=$this")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(goToMarket)
    }
}

fun String.openUrl(context: Context) {
    val uri = Uri.parse(this)
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = uri
    try {
        context.startActivity(intent)
        // Only recorded when startActivity returned without throwing; any exception is logged and
        // swallowed.
        tracking().eventExternalLink(this)
    } catch (e: Exception) {
        ValviNor.log.e("openUrl", "failed open url", e)
    }
}

fun ByteArray.toHexString(): String {
    val hexArray = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    val hexChars = CharArray(this.size * 2)
    var j = 0
    for (v in this) {
        val i = v.toInt()
        // Infix calls group left to right, so this is (i and 0xF0) ushr 4; the mask drops the sign
        // bits, so byte -1 gives "f" twice, giving "ff".
        hexChars[j++] = hexArray[i and 0xF0 ushr 4]
        hexChars[j++] = hexArray[i and 0x0F]
    }
    return hexChars.joinToString("")
}
