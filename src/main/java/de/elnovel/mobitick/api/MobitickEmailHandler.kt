/*
 * Declares sending an email; the attachment Uri is optional and defaults to null.
 */
package de.elnovel.mobitick.api

import android.net.Uri

interface MobitickEmailHandler {

    fun sendEmail(subject: String, body: String, email: String, attachment: Uri? = null)
}
