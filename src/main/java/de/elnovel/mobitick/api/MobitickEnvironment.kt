package de.elnovel.mobitick.api

import java.util.Locale

@Suppress("DuplicatedCode", "MagicNumber")
enum class MobitickEnvironment {
    LOCAL,
    I,
    K,
    P;

    /** Returns the url of the current backend. */
    val url: String
        get() = when (this) {
            // The system property points LOCAL at a backend on this machine.
            LOCAL -> System.getProperty("mobitick.local.url", "http://10.0.2.2:8080")
            I -> "https://ticketing-backend-dev.example"
            K -> "https://ticketing-backend-test.example"
            P -> "https://ticketing-backend-prod.example"
        }

    /** Returns the id of the tracking system associated with the current backend. */
    val trackingSite: Int
        get() = 26

    /**
     * Every environment except P reports to the test analytics endpoint.
     */
    val trackingURL: String
        get() = if (isTestEnviroment()) {
            "https://analytics-k.example/matomo.php"
        } else {
            "https://analytics.example/matomo.php"
        }

    val isMoticsTestEnvironment: Boolean
        get() = this != P

    val ssl: Boolean
        get() = this == P

    /**
     * Same rule as isMoticsTestEnvironment and the inverse of ssl: only P counts as production.
     */
    fun isTestEnviroment(): Boolean {
        return this != P
    }

    /**
     * fromString trims and uppercases, so " p " maps to P; unknown names make valueOf throw
     * IllegalArgumentException.
     */
    companion object {
        /** Returns a MobitickEnvironment instance based on the given string. */
        @Suppress("NestedBlockDepth", "UnsafeCallOnNullableType")
        fun fromString(str: String): MobitickEnvironment = valueOf(str.uppercase(Locale.ROOT).trim())
    }
}
