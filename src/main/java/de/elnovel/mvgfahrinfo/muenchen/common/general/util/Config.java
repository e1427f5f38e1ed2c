package de.elnovel.mvgfahrinfo.muenchen.common.general.util;

/**
 * The app's settings for its transit backend: REST base URL, API key and credentials. Each is the
 * Java system property of the same name ({@code transit.rest.baseUrl}, {@code transit.rest.apiKey},
 * {@code transit.rest.username}, {@code transit.rest.password}), read when a client is created, so
 * the start command or a test points the app at a backend (here: the stand-in
 * {@code stubs.transit.TransitServer}). Without a base URL every request fails with a
 * ResponseException. The environment's name ({@code transit.environment}) goes into the app's
 * version tag.
 */
public class Config {

  public static final String REST_BASE_URL = "transit.rest.baseUrl";
  public static final String REST_API_KEY = "transit.rest.apiKey";
  public static final String REST_USERNAME = "transit.rest.username";
  public static final String REST_PASSWORD = "transit.rest.password";
  public static final String ENVIRONMENT = "transit.environment";

  public static final Config instance = new Config();

  public static Config getInstance() {
    return instance;
  }

  public String getRestBaseUrl() {
    return System.getProperty(REST_BASE_URL, "");
  }

  public String getRestApiKey() {
    return System.getProperty(REST_API_KEY);
  }

  public String getRestUsername() {
    return System.getProperty(REST_USERNAME);
  }

  public String getRestPassword() {
    return System.getProperty(REST_PASSWORD);
  }

  public String getEnvironment() {
    return System.getProperty(ENVIRONMENT);
  }
}
