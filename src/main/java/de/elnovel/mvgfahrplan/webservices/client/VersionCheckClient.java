/*
 * Sends the client's OS version, platform and model to versioncheck/ and returns the resulting
 * VersionCheck.
 */
package de.elnovel.mvgfahrplan.webservices.client;

import de.elnovel.mvgfahrplan.webservices.client.model.Parameters;
import de.elnovel.mvgfahrplan.webservices.dto.VersionCheck;

public class VersionCheckClient extends BaseRestClient {

    public VersionCheckClient(String url, String accessKey) {
        super(url, accessKey);
    }

    public VersionCheckClient(String url, String accessKey, String user, String password) {
        super(url, accessKey, user, password);
    }

    public VersionCheck versioncheck(String osVersion, String platform, String model) {
        // All three values are added unconditionally, in this order, through the chained
        // addParameter calls.
        Parameters parameters = new Parameters()
            .addParameter("osVersion", osVersion)
            .addParameter("platform", platform)
            .addParameter("model", model);

        return get("versioncheck/", parameters, VersionCheck.class);
    }
}
