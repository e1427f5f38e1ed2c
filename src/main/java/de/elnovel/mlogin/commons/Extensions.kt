/*
 * JSON reading helpers and HTML-safe string resource formatting for fragments.
 */
package de.elnovel.mlogin.commons

import android.text.Html
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import androidx.fragment.app.Fragment
import org.json.JSONObject

/**
 * Both a missing key and the literal text "null" give an empty string.
 */
fun JSONObject.getStringOrEmpty(key: String): String {
    val v = optString(key, null)
    return if (v == null || v == "null") "" else v
}

fun JSONObject.getBooleanOrNull(key: String): Boolean? {
    return optBoolean(key)
}

// Formats a string resource keeping its markup, with the string arguments HTML-escaped.
fun Fragment.getText(id: Int, vararg args: Any?): CharSequence {
    val escapedArgs = args.map {
        if (it is String) TextUtils.htmlEncode(it) else it
    }
    // The resource's styling becomes HTML tags so it survives String.format and is rebuilt by
    // fromHtml; the string arguments were escaped above so their text is not read as markup.
    val text = Html.toHtml(SpannedString(getText(id)))
    return Html.fromHtml(String.format(text, *escapedArgs.toTypedArray()))
}
