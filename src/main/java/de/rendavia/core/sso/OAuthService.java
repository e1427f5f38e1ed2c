/*
 * Declares one OAuth login for a customer space and access token, reported through a Completable
 * that callers must use.
 */
package de.rendavia.core.sso;

import io.reactivex.Completable;
import io.reactivex.annotations.CheckReturnValue;

/**
 * Executes an OAuth login.
 */
public interface OAuthService {

    @CheckReturnValue
    Completable oAuthLogin(String customerSpace, String accessToken);
}
