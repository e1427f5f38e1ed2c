package de.elnovel.mvgfahrinfo.muenchen.common.general.util;

/**
 * Where the app's transit REST backend is: base URL, API key, optional Basic-auth credentials and
 * the environment's name. The values are settings, read on each call from the system properties
 * transit.rest.baseUrl, transit.rest.apiKey, transit.rest.username, transit.rest.password and
 * transit.environment (the start command and the tests set them; an unset value is empty).
 */
public final class Config {
    public static final Config instance = new Config();

    private Config() {
    }

    public static Config getInstance() {
        return instance;
    }

    public String getRestBaseUrl() {
        return setting("transit.rest.baseUrl");
    }

    public String getRestApiKey() {
        return setting("transit.rest.apiKey");
    }

    public String getRestUsername() {
        return setting("transit.rest.username");
    }

    public String getRestPassword() {
        return setting("transit.rest.password");
    }

    public String getEnvironment() {
        return setting("transit.environment");
    }

    private static String setting(String name) {
        return System.getProperty(name, "");
    }
}
