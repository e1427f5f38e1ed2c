package de.rendavia.core.cibo;

import androidx.lifecycle.LiveData;

import de.rendavia.core.model.data.Resource;

public interface JwtTokenManager
{
    /**
     * Current token state. While loading or after an error, the value can still carry the previous
     * token.
     */
    LiveData<Resource<String>> jwtToken();

    /**
     * Invalidate the JWT token, initiating a server request.
     * Invalidate needs to be called when an error occurs if the error might be related to the JWT (e.g. {@code 401 Unauthorized}).
     */
    void invalidate();

    /**
     * Invalidate the JWT token, initiating a server request and blocking until the result is fetched.
     * Invalidate needs to be called when an error occurs if the error might be related to the JWT (e.g. {@code 401 Unauthorized}).
     *
     * @return fetched result.
     */
    Resource<String> syncInvalidate() throws InterruptedException;
}
