package app.helpers

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config

/**
 * Creates the REST clients of the client library (de.elnovel.mvgfahrplan.webservices.client) for
 * the backend that [Config] names.
 */
object RestClientFactory {

    fun <T : Any> create(client: Class<T>): T = BackendRestClientFactory.create(client, Config.getInstance())
}
