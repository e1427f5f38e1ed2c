package app.api

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import org.junit.rules.ExternalResource
import stubs.transit.TransitServer

/**
 * Starts the transit stand-in on a free port and points the app's REST base URL setting at it.
 */
class TransitServerRule(val server: TransitServer = TransitServer()) : ExternalResource() {

    override fun before() {
        System.setProperty(Config.REST_BASE_URL, server.start())
    }

    override fun after() {
        server.stop()
        System.clearProperty(Config.REST_BASE_URL)
        System.clearProperty(Config.REST_API_KEY)
    }
}
