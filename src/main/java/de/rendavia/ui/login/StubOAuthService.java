/*
 * Implements OAuthService with a login that never succeeds: every call returns a Completable that
 * fails with UnsupportedOperationException.
 */
package de.rendavia.ui.login;

import de.rendavia.core.sso.OAuthService;

import io.reactivex.Completable;
import io.reactivex.annotations.CheckReturnValue;

import javax.inject.Inject;

public class StubOAuthService implements OAuthService {

    @Inject
    StubOAuthService() {
    }

    @CheckReturnValue
    @Override
    public Completable oAuthLogin(String mLoginAuthCode, String codeVerifier) {
        // The error is delivered to subscribers on subscribe; nothing is thrown when oAuthLogin
        // itself is called.
        return Completable.error(new UnsupportedOperationException());
    }
}
