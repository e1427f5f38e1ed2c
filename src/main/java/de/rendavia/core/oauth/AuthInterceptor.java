/*
 * Adds a bearer access token to each request passed through this OkHttp interceptor. Tokens come
 * from the injected AuthManager, and a refresh is forced first if none are held. The
 * Ems-UserAction header is removed. A 401 reply leads to one refresh and a single retry with the
 * new tokens.
 */
package de.rendavia.core.oauth;

import de.rendavia.core.auth.AuthManager;
import de.rendavia.core.http.interceptor.OrderedInterceptor;
import de.rendavia.core.model.auth.AuthTokens;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements OrderedInterceptor {

    private final AuthManager mAuthManager;

    @Inject
    AuthInterceptor(AuthManager authManager) {
        this.mAuthManager = authManager;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        AuthTokens tokens = mAuthManager.getTokens();

        // With no tokens held, refreshTokens(null) runs and the tokens are read back; failures and
        // interrupts surface as IOException.
        if (tokens == null) {
            try {
                mAuthManager.refreshTokens(null);
            } catch (RuntimeException | InterruptedException e) {
                throw new IOException(e);
            }
            tokens = mAuthManager.getTokens();
        }

        // The user action header is not sent along with the authorized request
        Request request = chain.request().newBuilder().removeHeader("Ems-UserAction").build();

        Response response = chain.proceed(processRequest(tokens, request.newBuilder()));

        // Unauthorized: refresh the tokens once and retry
        if (response.code() == 401) {
            // The first response is closed before retrying so its connection is released; a second
            // 401 is returned unchanged.
            response.close();
            try {
                tokens = mAuthManager.refreshTokens(tokens);
            } catch (RuntimeException | InterruptedException e) {
                throw new IOException(e);
            }

            response = chain.proceed(processRequest(tokens, request.newBuilder()));
        }

        return response;
    }

    private Request processRequest(AuthTokens tokens, Request.Builder builder) {
        return builder.header("Authorization", "Bearer " + tokens.getAccessToken()).build();
    }

    @Override
    public int getOrderValue() {
        return 50;
    }
}
