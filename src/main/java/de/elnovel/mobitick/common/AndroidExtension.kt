/*
 * Gathers small Android helpers for showing and hiding text, detecting emulators, watching edits
 * and rendering HTML resources.
 */
package de.elnovel.mobitick.common

import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

/**
 * A text made only of whitespace counts as blank, so it hides the view as well; GONE also frees
 * the view's layout space.
 */
fun TextView.handleVisibility() {
    visibility =
        if (text.isBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
}

/**
 * Returns true as soon as any build property matches one of these emulator patterns. The broad
 * "sdk" product check can also match devices whose product name merely contains those letters.
 */
fun isEmulator(): Boolean {
    return (Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.MODEL.contains("google_sdk")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.MANUFACTURER.contains("Genymotion")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
            || Build.PRODUCT.contains("sdk_google")
            || Build.PRODUCT.contains("google_sdk")
            || Build.PRODUCT.contains("sdk")
            || Build.PRODUCT.contains("sdk_x86")
            || Build.PRODUCT.contains("sdk_gphone64_arm64")
            || Build.PRODUCT.contains("vbox86p")
            || Build.PRODUCT.contains("emulator")
            || Build.PRODUCT.contains("simulator"))
}

/**
 * Only the after-change callback is forwarded; the other two watcher methods are left empty.
 */
fun TextView.setAfterTextChangedListener(listener: (String?) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Passes null when the Editable is null, otherwise a String copy of its current content.
        override fun afterTextChanged(s: Editable?) {
            listener(s?.toString())
        }
    })
}

/**
 * FROM_HTML_MODE_LEGACY separates block-level elements with blank lines.
 */
fun TextView.setHtmlText(htmlResId: Int) {
    text = Html.fromHtml(context.getString(htmlResId), Html.FROM_HTML_MODE_LEGACY)
}
