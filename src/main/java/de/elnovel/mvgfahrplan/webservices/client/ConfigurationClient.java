package de.elnovel.mvgfahrplan.webservices.client;

import java.util.Properties;

/**
 * API Konfigurationen für Ihre Anwendung
 * 
 *
 */
public class ConfigurationClient extends BaseRestClient {

  /**
   * Konstruktor, der den BaseRestClient der Superklasse mit der Basis-URL der application und API
   * instantiert
   * 
   * @param baseUrl
   * @param apiKey
   */
  public ConfigurationClient(final String baseUrl, final String apiKey) {
    super(baseUrl, apiKey);
  }

  /**
   * Konstruktor, der den BaseRestClient der Superklasse mit der Basis-URL der application, API-Key,
   * Benutzername und das Passwort instantiert
   * 
   * @param baseUrl
   * @param apiKey
   * @param username
   * @param password
   */
  public ConfigurationClient(final String baseUrl, final String apiKey, final String username,
      final String password) {
    super(baseUrl, apiKey, username, password);

  }

  /**
   * <p>
   * Liefert die Konfiguration der Anwendung. <br>
   * Parameter: <br>
   * production false lädt die Test-Konfiguration <br>
   * 
   * @param production
   */
  public Properties loadConfigs(Boolean production) {
    String path = "configurations";

    // Only an explicit false selects "configurations/test". Both null and true load the production
    // configuration.
    if (production != null && !production) {
      path += "/test";
    }

    // A JSON object body is read into Properties by the shared mapper. A response with a missing
    // or non-JSON content type yields null.
    return get(path, Properties.class);
  }
}
