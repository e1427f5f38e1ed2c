package de.rendavia.core.smt;

import de.rendavia.core.model.data.Resource;

/**
 * Managing and accessing to the SMT server instance.
 */
public interface SmtManager {

    /**
     * SMT server environment.
     */
    enum SmtServerEnvironment {
        STAGING,
        PRODUCTION
    }

    /**
     * takes input data and creates signed ticket data.
     *
     * @param inputData data to sign.
     * @return resource with signed data.
     */
    Resource<byte[]> getSignedTicketData(byte[] inputData);

    /**
     * Blocking call to get the device ID of the app.
     *
     * @return resource with the device ID.
     */
    Resource<String> blockingGetDeviceId();

    /**
     * Non blocking call to get the device ID of the app.
     *
     * @param deviceIdCallback callback for device id.
     */
    void getDeviceId(DeviceIdCallback deviceIdCallback);

    /**
     * Receives the result of getDeviceId. The calling thread depends on the implementation; the
     * no-op manager calls onDeviceId directly.
     */
    interface DeviceIdCallback {

        /**
         * Called when device id is retrieved.
         *
         * @param deviceId device id.
         */
        void onDeviceId(String deviceId);

        /**
         * Error handling.
         *
         * @param error error.
         */
        void onError(Throwable error);
    }
}
