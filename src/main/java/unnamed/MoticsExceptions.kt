package unnamed

import de.cydenor.etmo.api.error.MoticsError
import de.cydenor.etmo.api.error.MoticsException

/**
 * The key alias changed while a registration was starting.
 */
class RegistrationAbortedException : MoticsException()

/**
 * A certificate request failed: either with a named error from the backend or with the cause.
 */
class CertificateRequestException(cause: Throwable? = null, error: MoticsError? = null) : MoticsException(cause, error)

/**
 * Resetting the organisation failed: either with a named error from the backend or with the cause.
 */
class ResetOrganizationException(cause: Throwable? = null, error: MoticsError? = null) : MoticsException(cause, error)
