/*
 * Wraps android.util.Base64 with the URL-safe alphabet. Encoding drops padding and line breaks, so
 * 32 input bytes give 43 characters instead of 44 ending in "=".
 */
package de.elnovel.mlogin.base64

import android.util.Base64

internal class MBase64UrlSafeCoderImpl : MBase64Coder {
    override fun decode(data: ByteArray): ByteArray {
        return Base64.decode(data, Base64.URL_SAFE)
    }

    override fun encode(data: ByteArray): ByteArray {
        return Base64.encode(data, Base64.URL_SAFE
                or Base64.NO_PADDING
                or Base64.NO_WRAP)
    }
}
