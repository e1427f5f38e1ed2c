/*
 * SmtManager that performs no signing. Ticket bytes come back unchanged as a success resource, and
 * the device ID is always the injected client ID, returned directly or through the callback.
 */
package de.rendavia.core.smt;

import de.rendavia.core.model.data.Resource;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * A mock implementation of {@link SmtManager}.
 * This implementation just mirrors the submitted data.
 */
public class NopSmtManagerImpl implements SmtManager {

    private final String mClientId;

    @Inject
    NopSmtManagerImpl(@Named("client_id") String clientId) {
        mClientId = clientId;
    }

    @Override
    public Resource<byte[]> getSignedTicketData(byte[] data) {
        return Resource.success(data);
    }

    @Override
    public Resource<String> blockingGetDeviceId() {
        return Resource.success(mClientId);
    }

    @Override
    public void getDeviceId(DeviceIdCallback callback) {
        // The callback runs synchronously on the caller's thread, and onError is never invoked.
        callback.onDeviceId(mClientId);
    }
}
