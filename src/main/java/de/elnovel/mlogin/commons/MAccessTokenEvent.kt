/*
 * Event carrying a fresh access token, which MEvent turns into an ACCESS_TOKEN intent.
 */
package de.elnovel.mlogin.commons

import de.elnovel.mlogin.MAccessToken

class MAccessTokenEvent(val accessToken: MAccessToken) : MEvent(MEventType.ACCESS_TOKEN)
