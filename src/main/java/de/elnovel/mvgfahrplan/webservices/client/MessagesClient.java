/*
 * Reads general messages, schedule changes and incidents from the messages endpoints. The two
 * incident calls share incidentIdsAsParameters, which turns the ids to skip into one repeated
 * query parameter.
 */
package de.elnovel.mvgfahrplan.webservices.client;

import de.elnovel.mvgfahrplan.webservices.client.model.Parameters;
import de.elnovel.mvgfahrplan.webservices.dto.Messages;

import java.util.Arrays;
import java.util.List;

public class MessagesClient extends BaseRestClient {

    public MessagesClient(String url, String accessKey) {
        super(url, accessKey);
    }

    public MessagesClient(String url, String accessKey, String user, String password) {
        super(url, accessKey, user, password);
    }

    /**
     * Every id is added under the same name, incidents-to-ignore, so {"a","b"} becomes two values
     * of that one parameter. A null or empty array yields empty Parameters.
     */
    private Parameters incidentIdsAsParameters(String[] incidentIdsToIgnore) {
        Parameters parameters = new Parameters();

        if (incidentIdsToIgnore != null && incidentIdsToIgnore.length > 0) {
            for (String ignoreIncidentId : incidentIdsToIgnore) {
                parameters.addParameter("incidents-to-ignore", ignoreIncidentId);
            }
        }
        return parameters;
    }

    /**
     * Called with no arguments, the varargs array is empty, so no ignore parameter is added. The
     * String array response is wrapped as a fixed-size list.
     */
    public List<String> incidentIds(String... incidentsIntIgnore) {
        return Arrays.asList(get("messages/incidents/ids", incidentIdsAsParameters(incidentsIntIgnore), String[].class));
    }

    public Messages incidents(String... incidentsToIgnore) {
        return get("messages/incidents", incidentIdsAsParameters(incidentsToIgnore), Messages.class);
    }

    public Messages messages() {
        return  get("messages", Messages.class);

    }

    public Messages scheduleChanges() {
        return get("messages/schedule-changes", Messages.class);
    }
}
