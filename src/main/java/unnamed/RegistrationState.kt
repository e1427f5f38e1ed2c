package unnamed

/**
 * States of a MoticsImpl. Their level orders them: below IDLE the instance is not registered,
 * above IDLE an operation is running.
 */
object RegistrationState {
    const val UNREGISTERED = 1
    const val REGISTERING = 2
    const val IDLE = 3
    const val CERTIFICATE_REQUEST = 4
    const val SIGN = 5

    fun level(state: Int): Int = state
}
