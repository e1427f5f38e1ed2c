package de.elnovel.mlogin

/**
 * basicAuth is null only for P; I2 and K both set it.
 */
enum class MLoginConfiguration(host: String, val basicAuth: String?) {
    I2("https://i.auth-service.example", "NOT_IN_RELEASE_BUILDS"),
    K("https://k.auth-service.example", "NOT_IN_RELEASE_BUILDS"),
    P("https://auth-service.example", null);

    /**
     * The setting mlogin.host (a system property) points every configuration at another login
     * server.
     */
    val host: String = host
        get() = System.getProperty("mlogin.host") ?: field
}
