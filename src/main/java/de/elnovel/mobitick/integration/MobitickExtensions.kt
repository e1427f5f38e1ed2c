/*
 * Activity and View helpers for the integration screens. They render a view into a bitmap, open
 * the customer portal URL, compose an email through a chooser and open the date settings. Each
 * helper acts at once and keeps no state.
 */
package de.elnovel.mobitick.integration

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import de.elnovel.mobitick.R

val View.bitmap: Bitmap
    get() {
        // The view must already be laid out, because a width or height of zero makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply {
            // The background is drawn first, or a fill color when there is none, so the view
            // paints over an opaque base.
            background?.draw(this) ?: drawColor(ContextCompat.getColor(context, R.color.mt_background))
            draw(this)
        }
        return bitmap
    }

fun Activity.openCustomerPortal(isFlavorTest: Boolean) {
    // The flag picks between two string resources, and the chosen one is parsed as the URL.
    val url = if (isFlavorTest) R.string.mt_settings_abo_url_k else R.string.mt_settings_abo_url_p
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(url)))
    try {
        // If no installed app handles the URL, the exception is swallowed and nothing happens.
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // Ignore
    }
}

fun Activity.openEmail(subject: String, body: String, email: String, attachment: Uri? = null) {
    // The rfc822 type limits the chooser to email apps. A null attachment adds no stream.
    ShareCompat.IntentBuilder(this)
        .setType("message/rfc822")
        .setEmailTo(arrayOf(email))
        .setSubject(subject)
        .setText(body)
        .setStream(attachment)
        .startChooser()
}

fun Activity.openSettingsDateTime() {
    startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
}
