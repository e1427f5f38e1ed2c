/*
 * A checked exception that wraps the cause of a failure together with a Retrofit response, which
 * callers read back through getResponse.
 */
package de.rendavia.core.assetpipe;

import retrofit2.Response;

public class UpdateException extends Exception {

    private final Response<?> mResponse;

    public UpdateException(Throwable t, Response<?> response) {
        super(t);
        mResponse = response;
    }

    public Response<?> getResponse() {
        return mResponse;
    }

}
