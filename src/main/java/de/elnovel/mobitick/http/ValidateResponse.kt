/*
 * Carries the user's names, email, id and hasActiveAbo flag; the names and email can be
 * reassigned.
 */
package de.elnovel.mobitick.http

class ValidateResponse(var lastname: String,
                       var forename: String,
                       var email: String,
                       val userId: String,
                       val hasActiveAbo: Boolean)
