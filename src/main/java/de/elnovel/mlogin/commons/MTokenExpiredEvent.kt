/*
 * Event carrying the expired access token, which MEvent turns into a TOKEN_EXPIRED intent.
 */
package de.elnovel.mlogin.commons

import de.elnovel.mlogin.MAccessToken

class MTokenExpiredEvent(val accessToken: MAccessToken) : MEvent(MEventType.TOKEN_EXPIRED)
