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

  private static final Config instance = new Config();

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

  /** The station list's key suffix in the preferences (the live preferences read the same "_v12" key). */
  public String getRestVersion() {
    return "v12";
  }

  /** The hash of the station list the app ships (assets/station_data_list.json), as App stores it. */
  public String getStationDataInitialHash() {
    return "64bfd16917ce3fbc5585bc14e4dee26a";
  }

  /** The version of the shipped station list; the code names none. */
  public int getStationDataInitialVersion() {
    return 0;
  }
}
