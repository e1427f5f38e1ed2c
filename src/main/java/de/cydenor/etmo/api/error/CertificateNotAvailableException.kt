/*
 * Exception with a fixed message asking callers to call requestCertificate first, logged at info
 * level whenever constructed.
 */
package de.cydenor.etmo.api.error

import unnamed.MoticsLogger

class CertificateNotAvailableException : MoticsException() {
    override val message: String
        get() = "No certificate is available. Please make sure to requestCertificate before using this method."

    init {
        MoticsLogger.logInfo("CertificateNotAvailableException: $message")
    }
}
