/*
 * Looks up locations near a coordinate pair or by a free-text query, returning the Locations
 * result of the inherited get helper.
 */
package de.elnovel.mvgfahrplan.webservices.client;

import de.elnovel.mvgfahrplan.webservices.client.model.Parameters;
import de.elnovel.mvgfahrplan.webservices.dto.Locations;

public class LocationClient extends BaseRestClient {

    public LocationClient(String url, String accessKey) {
        super(url, accessKey);
    }

    public LocationClient(String url, String accessKey, String user, String password) {
        super(url, accessKey, user, password);
    }

    public Locations nearby(double latitude, double longitude) {

        Parameters parameter = new Parameters();
        // Longitude is added before latitude, which is the reverse of the argument order;
        // Parameters keeps this insertion order.
        parameter.addParameter("longitude", String.valueOf(longitude));
        parameter.addParameter("latitude", String.valueOf(latitude));

        return get("location/nearby", parameter, Locations.class);
    }
    public Locations query(String query) {
        return get("location/query", new Parameters("q", query), Locations.class);
    }
    /**
     * Sends the same single q parameter as query, but to location/queryWeb.
     */
    public Locations queryWeb(String query) {
        return get("location/queryWeb", new Parameters("q", query), Locations.class);
    }

}
