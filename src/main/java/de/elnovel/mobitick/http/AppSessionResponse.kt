/*
 * Holds a session, user id and username, which can change, plus a read-only hasActiveAbo flag.
 */
package de.elnovel.mobitick.http

class AppSessionResponse(var session: String, var userId: String, var username: String,
                         val hasActiveAbo: Boolean)
