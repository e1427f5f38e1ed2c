/*
 * Response holding only an access token.
 */
package de.elnovel.mobitick.http

class AppMLoginResponse(val accessToken: String)
