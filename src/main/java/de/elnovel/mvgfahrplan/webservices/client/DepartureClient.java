package de.elnovel.mvgfahrplan.webservices.client;

import de.elnovel.mvgfahrplan.webservices.client.model.Parameters;
import de.elnovel.mvgfahrplan.webservices.dto.DepartureData;
import de.elnovel.mvgfahrplan.webservices.dto.Departures;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

/**
 * API Abfahrten
 * 
 *
 */
public class DepartureClient extends BaseRestClient {

  /**
   * Konstruktor, der den Konstruktor der Suberklasse mit der Basis-URL der application und API-Key
   * ausführt
   * 
   * @param baseUrl Basis-URL
   * @param apiKey API-Key
   */
  public DepartureClient(final String baseUrl, final String apiKey) {
    super(baseUrl, apiKey);
  }

  /**
   * Konstruktor, der den Konstruktor der Suberklasse mit der Basis-URL der application und
   * Authentifizierungsdaten (Benutzername und Passwort) ausführt
   * 
   * @param baseUrl Basis-URL
   * @param apiKey API-Key
   * @param username Benutzername
   * @param password Passwort
   */
  public DepartureClient(final String baseUrl, final String apiKey, final String username,
      final String password) {
    super(baseUrl, apiKey, username, password);
  }

  /**
   * <p>
   * Liefert die Liste aller Abfahrten an einer definierten Haltestelle, ohne weitere Filter.
   * 
   * @param id ID der Haltestelle
   * @return Abfahrten an der Haltestelle
   * @throws ResponseException Class Response Exception
   */
  public Departures departure(String id) throws ResponseException {
    // All filters are null, so only the stop id and the apiKey are sent.
    return departure(id, null, null, null, null, null, null, null, null);
  }

  /**
   * 
   * <p>
   * Liefert die Liste aller Abfahrten an einer definierten Haltestelle. <br>
   * Die Ansicht kann gefiltert werden, wenn die optionalen Parameter angegeben sind.
   * Mögliche Optionale Parameter: <br>
   * footway - Integer <br>
   * language - Sprache <br>
   * ubahn - U-Bahn zulassen, boolean <br>
   * sbahn - S-Bahn zulassen, boolean <br>
   * tram - Tram zulassen, boolean <br>
   * bus - Bus zulassen, boolean <br>
   * zug - Zug zulassen, boolean <br>
   * ruftaxi - Ruftaxi zulassen, boolean <br>
   * 
   * @param hstId ID der Haltestelle
   * @param language Sprache
   * @param footway Integer footway
   * @param ubahn Boolean, wenn erlaubt
   * @param sbahn Boolean, wenn erlaubt
   * @param tram Boolean, wenn erlaubt
   * @param bus Boolean, wenn erlaubt
   * @param zug Boolean, wenn erlaubt
   * @param ruftaxi Boolean, wenn erlaubt
   * @return Abfahrten, die dem Filter entsprechen
   * @throws ResponseException Class Response Exception
   */
  public Departures departure(final String hstId, final String language, final Integer footway,
      final Boolean ubahn, final Boolean sbahn, final Boolean tram, final Boolean bus,
      final Boolean zug, final Boolean ruftaxi) throws ResponseException {
    // Only non-null filters become query parameters. Booleans are sent as "true" or "false".
    final Parameters params = new Parameters();

    if (footway != null && footway instanceof Integer) {
      params.addParameter("footway", Integer.toString(footway));
    }

    if (language != null) {
      params.addParameter("language", language);
    }

    if (ubahn != null) {
      params.addParameter("ubahn", Boolean.toString(ubahn));
    }

    if (sbahn != null) {
      params.addParameter("sbahn", Boolean.toString(sbahn));
    }

    if (tram != null) {
      params.addParameter("tram", Boolean.toString(tram));
    }

    if (bus != null) {
      params.addParameter("bus", Boolean.toString(bus));
    }

    if (zug != null) {
      params.addParameter("zug", Boolean.toString(zug));
    }

    if (ruftaxi != null) {
      params.addParameter("ruftaxi", Boolean.toString(ruftaxi));
    }

    try {
      // The stop id is encoded as ISO-8859-1, so "ä" becomes "%E4" and a space becomes "+". Every
      // Java platform supports ISO-8859-1, so the catch branch is not expected to run. A null
      // hstId throws NullPointerException.
      return get("departure/" + URLEncoder.encode(hstId, "ISO-8859-1"), params, Departures.class);
    } catch (UnsupportedEncodingException ex) {
      throw new ResponseException(ex.getMessage());
    }
  }

  /**
   * Liefert die Live-Abfahrten für die angegebenen IDs (ids).
   * 
   * 
   * @param ids die IDs des Filters
   * @return Liste von aktuellen Abfahrten
   */
  public List<DepartureData> departuresLivedata(List<String> ids) {
    final Parameters params = new Parameters();
    // Each id is added under the same name "ids". A null entry is sent as the text "null". An
    // empty list sends only the apiKey, and a null list throws NullPointerException.
    for (final String id : ids)
      params.addParameter("ids", String.valueOf(id));
    // Returns a fixed-size list over the decoded array, so add and remove are not supported.
    return Arrays.asList(get("departure/livedata/", params, DepartureData[].class));
  }

}
