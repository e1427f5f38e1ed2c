/*
 * Requests routes, pages through them, and fetches live updates for them. Most calls turn the
 * RoutingRequest into Parameters with the inherited object2ParamMap and then append extra values.
 * These are either repeated connections ids or a before/after bound taken from the request time.
 * livedata instead posts its connection ids form-urlencoded, and searchStreetsAndPOIs sends only a
 * query string.
 */
package de.elnovel.mvgfahrplan.webservices.client;

import de.elnovel.mvgfahrplan.webservices.client.model.Parameters;
import de.elnovel.mvgfahrplan.webservices.dto.Connections;
import de.elnovel.mvgfahrplan.webservices.dto.LiveData;
import de.elnovel.mvgfahrplan.webservices.dto.Locations;
import de.elnovel.mvgfahrplan.webservices.parameters.RoutingRequest;

import java.util.List;

public class RoutingClient extends BaseRestClient {

    public RoutingClient(String url, String accessKey) {
        super(url, accessKey);
    }

    public RoutingClient(String url, String accessKey, String user, String password) {
        super(url, accessKey, user, password);
    }

    /**
     * Each id in expandedResults becomes another value of the repeated connections parameter. The
     * list must not be null, because the for-each would throw; an empty list sends only the
     * converted request.
     */
    public Connections earlier(RoutingRequest routingRequest, List<Long> expandedResults) {
        Parameters requestParams = object2ParamMap(routingRequest);
        for (Long expandedResult : expandedResults) {
            requestParams.addParameter("connections", String.valueOf(expandedResult));
        }
        return get("routing/earlier", requestParams, Connections.class);
    }

    public Connections earlier(RoutingRequest routingRequest) {
        Parameters requestParams = object2ParamMap(routingRequest);
        // Without expanded results, the paging bound is the request time's getTime() value, sent
        // as before. later does the same under the name after.
        requestParams.addParameter("before", String.valueOf(routingRequest.getTime().getTime()));

        return get("routing/earlier", requestParams, Connections.class);
    }

    public Connections later(RoutingRequest routingRequest, List<Long> expandedResults) {
        Parameters requestParams = object2ParamMap(routingRequest);
        for (Long expandedResult : expandedResults) {
            requestParams.addParameter("connections", String.valueOf(expandedResult));
        }
        return get("routing/later", requestParams, Connections.class);
    }

    public Connections later(RoutingRequest routingRequest) {
        Parameters requestParams = object2ParamMap(routingRequest);
        requestParams.addParameter("after", String.valueOf(routingRequest.getTime().getTime()));

        return get("routing/later", requestParams, Connections.class);
    }

    /**
     * Connection ids are posted as repeated connections form fields. This is the only method here
     * that declares ClientException.
     */
    public LiveData livedata(List<Long> connectionIds) throws ClientException {

        Parameters requestParams = new Parameters();
        for (Long connectionId : connectionIds) {
            requestParams.addParameter("connections", String.valueOf(connectionId));
        }

        return postFormUrlencoded("routing/livedata", requestParams, LiveData.class);
    }

    public Connections routing(RoutingRequest routingRequest) {
        return get("routing/", object2ParamMap(routingRequest), Connections.class);
    }

    public Locations searchStreetsAndPOIs(String query) {
        // Uses the parameter name query, whereas the location endpoints use q.
        return get("routing/streetsAndPois", (new Parameters()).addParameter("query", query), Locations.class);
    }
}
