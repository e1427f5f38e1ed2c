package app.api

import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrplan.webservices.client.BaseRestClient

/**
 * Base of the transit API clients that the app creates without arguments: a [BaseRestClient] on
 * the backend that [Config] names, whose mapper also reads Kotlin data classes and java.time
 * values. Failed requests throw a ResponseException.
 */
open class ApiClient : BaseRestClient(
    Config.getInstance().restBaseUrl,
    Config.getInstance().restApiKey,
    Config.getInstance().restUsername,
    Config.getInstance().restPassword,
) {
    init {
        mapper.registerKotlinModule().registerModule(JavaTimeModule())
    }
}
