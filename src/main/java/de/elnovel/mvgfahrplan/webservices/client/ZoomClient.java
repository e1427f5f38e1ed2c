/*
 * Fetches zoom data for a numeric id: the Station DTO through get, and the map as raw bytes
 * through the inherited file helper.
 */
package de.elnovel.mvgfahrplan.webservices.client;

import de.elnovel.mvgfahrplan.webservices.client.model.Parameters;
import de.elnovel.rolltreppen.rest.dto.Station;

public class ZoomClient extends BaseRestClient {

    public ZoomClient(String url, String accessKey) {
        super(url, accessKey);
    }

    public ZoomClient(String url, String accessKey, String user, String password) {
        super(url, accessKey, user, password);
    }

    public byte[] map(int id) {
        try {
            return file("zoom/" + id + "/map", new Parameters(), null);
        } catch (ResponseException e) {
            throw new RuntimeException("Failed : HTTP error code : " + e.getStatusCode());
        }
    }

    public Station station(int id) {
        return get("zoom/" + id, Station.class);
    }

}
