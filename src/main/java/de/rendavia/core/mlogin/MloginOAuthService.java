/*
 * Logs in with a username and password by requesting tokens from AccountApi, then hands the
 * converted tokens to the LoginManager on the main thread.
 */
package de.rendavia.core.mlogin;

import de.rendavia.core.auth.AccountApi;
import de.rendavia.core.model.auth.AuthTokensRequest;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.core.sso.OAuthService;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

/**
 * Oauth service for logging in via mlogin.
 */
public class MloginOAuthService implements OAuthService {

    private final AccountApi mAccountApi;
    private final LoginManager mLoginManager;

    @Inject
    MloginOAuthService(AccountApi accountApi, LoginManager loginManager) {
        mAccountApi = accountApi;
        mLoginManager = loginManager;
    }

    @CheckReturnValue
    @Override
    public Completable oAuthLogin(String username, String password) {
        AuthTokensRequest request = AuthTokensRequest.builder()
            .username(username)
            .password(password)
            .build();

        // The request runs on the io scheduler, and loginWithTokens is called on the main thread
        // only after a successful reply. A failed request skips it and the error reaches the
        // Completable, which discards the token value.
        return mAccountApi.requestToken(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(it -> mLoginManager.loginWithTokens(null, it.toAccountTokens()))
            .ignoreElement();
    }
}
