/*
 * Holds a user's session: user id, username, auth token and a changed value. The constructor is
 * internal, so code outside the module creates sessions through the authenticated and
 * unauthenticated factories.
 */
package de.elnovel.mobitick.api.auth

data class MobitickSession internal constructor(
    val userId: String,
    val username: String,
    val authToken: String,
    val changed: Long
) {

    /**
     * A session is authenticated only when its token is non-empty, so a session from
     * unauthenticated always reports false.
     */
    val isAuthenticated: Boolean
        get() {
            return authToken.isNotEmpty()
        }

    companion object {
        fun authenticated(
            userId: String,
            username: String,
            authToken: String,
            changed: Long
        ): MobitickSession {
            return MobitickSession(
                userId,
                username,
                authToken,
                changed
            )
        }

        fun unauthenticated(changed: Long): MobitickSession {
            return MobitickSession(
                "",
                "",
                "",
                changed
            )
        }
    }
}
