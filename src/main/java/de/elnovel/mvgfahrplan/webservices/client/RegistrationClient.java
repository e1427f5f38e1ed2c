/*
 * Registers and removes push devices. register posts a DeviceRegistration serialized to a JSON
 * string, and delete targets registration/{platform}/{deviceId}. Neither method returns the String
 * response.
 */
package de.elnovel.mvgfahrplan.webservices.client;

import de.elnovel.mvgfahrplan.webservices.dto.push.DeviceRegistration;

public class RegistrationClient extends BaseRestClient {

    public RegistrationClient(String url, String accessKey) {
        super(url, accessKey);
    }

    public RegistrationClient(String url, String accessKey, String user, String password) {
        super(url, accessKey, user, password);
    }

    public void delete(String platform, String deviceId) {
        // platform and deviceId are inserted into the path exactly as given.
        delete("registration/" + platform + "/" + deviceId, String.class);
    }
    public void register(DeviceRegistration registration) {
        postJson("registration", objectToJsonString(registration, false), String.class);
    }
}
