/*
 * Rotates the owner's keys and then requests a certificate, passing the listener either the
 * certificate or the first error met. run awaits both network calls in turn, so the certificate
 * request starts only after rotation reports no error, and every finished path sets the owner's
 * state to 3 before calling the listener.
 */
package unnamed

import de.cydenor.etmo.api.listener.RequestCertificateListener

/**
 *  Rotates the keys, then requests a certificate and passes the result or the error to the listener.
 */
internal class RequestCertificateCoroutine(
    private val owner: MoticsImpl,
    private val orgId: Int?,
    private val listener: RequestCertificateListener
) {
    suspend fun run() {
        // A non-null result from rotation is taken as the error and ends run early.
        val rotateKeysRet = owner.networkClient.rotateKeysAsync(orgId = owner.getOrgId()).await()
        rotateKeysRet?.let {
            MoticsImpl.log("Request certificate rotate keys failed for ${owner.description}. ${it.errorCode}")
            owner.state = 3
            listener.errorOccurred(it)
            return
        }

        // The pair carries the certificate first and the error second; the owner's own org id goes
        // first, with the constructor's orgId as the second argument.
        owner.networkClient.requestCertificateAsync(owner.getOrgId(), orgId).await().also {
            owner.state = 3
            it.first?.let { certificate ->
                MoticsImpl.log("Request certificate completed for ${owner.description}.")
                listener.certificateReceived(certificate)
            }
                ?: run {
                    val error = it.second!!
                    MoticsImpl.log("Request certificate failed for ${owner.description}. ${error.errorCode}")
                    listener.errorOccurred(error)
                }
        }
    }
}
