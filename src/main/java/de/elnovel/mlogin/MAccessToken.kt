package de.elnovel.mlogin

/**
 * An access token as the login channel passes it between the host app and the profile screens.
 */
class MAccessToken(val accessToken: String)
