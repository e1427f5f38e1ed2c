package de.elnovel.mvgfahrplan.webservices.client;

import de.elnovel.mvgfahrplan.webservices.client.model.Parameters;
import de.elnovel.mvgfahrplan.webservices.dto.BannerAsset;

import java.util.Arrays;
import java.util.List;

/**
 * API für Banner und Sticker
 * 
 *
 */
public class BannerClient extends BaseRestClient {

  /**
   * Klassenkonstruktor, der den BaseRestClient des Superklasse mit der Basis-URL
   * der webapplication und API-Key instanziiert
   * 
   * @param baseUrl Basis-URL
   * @param apiKey API-Key
   */
  public BannerClient(final String baseUrl, final String apiKey) {
    super(baseUrl, apiKey);
  }

  /**
   * Klassenkonstruktor, der den BaseRestClient des Superklasse mit der Basis-URL
   * der webapplication und API; Und des Authentifizierungsdaten -
   * Benutzername & Passwort instanziiert
   * 
   * @param baseUrl Basis-URL
   * @param apiKey API-Key
   * @param username Benutzername
   * @param password Passwort
   */
  public BannerClient(final String baseUrl, final String apiKey, final String username,
      final String password) {
    super(baseUrl, apiKey, username, password);
  }

  /**
   * Liefert das Banner/Sticker mit der angegebenen ID.
   *
   * @param id ID des Banners
   * @param language Sprache des Banners
   * @param isWorld optionaler Parameter isWorld
   * @return das Banner
   */
  public BannerAsset banner(String id, String language, Boolean isWorld) {
    // Only arguments that are not null become query parameters, so a null leaves the server's
    // default for that filter in place.
    final Parameters parameters = new Parameters();

    if (language != null) {
      parameters.addParameter("language", language);
    }

    if (isWorld != null) {
      parameters.addParameter("isWorld", Boolean.toString(isWorld));
    }

    // The id is appended to the path without encoding, so it must already be usable as a URL path
    // segment.
    return get("banner/" + id, parameters, BannerAsset.class);
  }

  /**
   * Liefert die Liste verfügbare Banner/Sticker.
   *
   * @param language Sprache der Banner
   * @param isWorld optionaler Parameter isWorld
   * @param withContent optionaler Parameter withContent
   * @return Liste der Banner
   */
  public List<BannerAsset> banners(String language, Boolean isWorld, Boolean withContent) {
    final Parameters parameters = new Parameters();

    if (language != null) {
      parameters.addParameter("language", language);
    }

    if (isWorld != null) {
      parameters.addParameter("isWorld", Boolean.toString(isWorld));
    }

    if (withContent != null) {
      parameters.addParameter("withContent", Boolean.toString(withContent));
    }

    // Arrays.asList returns a fixed-size list over the decoded array: add or remove throws
    // UnsupportedOperationException, and a null result from get throws NullPointerException here.
    return Arrays.asList(get("banner/", parameters, BannerAsset[].class));
  }

}
