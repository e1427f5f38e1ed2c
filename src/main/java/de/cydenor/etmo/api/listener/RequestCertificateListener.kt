/*
 * Callback pair through which a certificate request reports either the certificate string or a
 * MoticsError.
 */
package de.cydenor.etmo.api.listener

import de.cydenor.etmo.api.error.MoticsError

/**
 * Result of Motics.requestCertificate.
 */
interface RequestCertificateListener {
    fun certificateReceived(certificate: String)

    fun errorOccurred(moticsError: MoticsError)
}
