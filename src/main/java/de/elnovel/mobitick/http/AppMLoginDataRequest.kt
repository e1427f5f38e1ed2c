/*
 * Request body carrying only an access token.
 */
package de.elnovel.mobitick.http

class AppMLoginDataRequest(val accessToken: String)
