/*
 * Turns RegistrationState codes into fixed labels for log messages.
 */
package unnamed

/**
 * Names a RegistrationState for the log.
 */
object StateText {
    /**
     * Any code outside 1 to 5 falls back to its number, so 7 gives "State: 7".
     */
    fun describe(state: Int): String = when (state) {
        RegistrationState.UNREGISTERED -> "State: unregistered"
        RegistrationState.REGISTERING -> "State: registering"
        RegistrationState.IDLE -> "State: idle"
        RegistrationState.CERTIFICATE_REQUEST -> "State: certificate request"
        RegistrationState.SIGN -> "State: sign"
        else -> "State: $state"
    }
}
