/*
 * Fetches the mlogin user profile using the external access token from the auth manager's stored
 * tokens. getProfileData reads the token when subscribed and calls userInfo. On an invalid-token
 * reply it refreshes once through refreshToken and retries with the new token. Remaining errors
 * pass through ResponseException::handleSingle, and the work is subscribed on the io scheduler. On
 * application start, two fixed keys are deleted from the injected preferences.
 */
package de.rendavia.core.mlogin;

import android.content.SharedPreferences;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.ObjectUtils;
import de.rendavia.core.auth.AuthManager;
import de.rendavia.core.client.ApplicationCreateListener;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.form.ErrorResponseParser;
import de.rendavia.core.model.auth.AuthTokens;
import de.rendavia.core.model.mlogin.MloginUserDto;
import de.rendavia.core.model.mlogin.UserInfoRequestDto;
import de.rendavia.core.share.rx.ResponseUtils;

import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Named;

import retrofit2.HttpException;

public class MloginManagerImpl implements ApplicationCreateListener, MloginManager {

    /**
     * Error code in an HTTP 400 body that marks the token as expired and triggers one refresh.
     */
    private static final String ERROR_INVALID_TOKEN = "invalid_token";

    private final AuthManager mAuthManager;
    private final MloginApi mMloginApi;
    private final SharedPreferences mPreferences;
    private final ErrorResponseParser mErrorResponseParser;

    @Inject
    MloginManagerImpl(AuthManager authManager,
                      MloginApi mloginApi,
                      @Named("safe_storage") SharedPreferences preferences,
                      ErrorResponseParser errorResponseParser) {
        mAuthManager = authManager;
        mMloginApi = mloginApi;
        mPreferences = preferences;
        mErrorResponseParser = errorResponseParser;
    }

    @Override
    public void onApplicationCreate() {
        removeOldPreferences();
    }

    @Override
    public String getAccessToken() {
        AuthTokens tokens = mAuthManager.getTokens();
        return tokens == null ? null : tokens.getExternalAccessToken();
    }

    @Override
    @CheckReturnValue
    public Single<String> refreshToken(String failedToken) {
        // getNewTokens receives a predicate that matches token sets whose external access token
        // equals failedToken. A result without an external access token fails with
        // NotLoggedInException instead of emitting null.
        return mAuthManager.getNewTokens(it -> ObjectUtils.equal(failedToken, it.getExternalAccessToken()))
                .map(it -> {
                    if (it.getExternalAccessToken() == null) {
                        throw new NotLoggedInException();
                    }
                    return it.getExternalAccessToken();
                });
    }

    @Override
    public Single<MloginUserDto> getProfileData() {
        // If the retried call also fails, its error goes straight to the outer handler, so at most
        // one refresh happens per subscription.
        return getAccessTokenSingle()
                .flatMap(accessToken -> mMloginApi.userInfo(new UserInfoRequestDto(accessToken))
                        .onErrorResumeNext(t -> {
                            if (isExpiredTokenError(t)) {
                                return refreshToken(accessToken)
                                        .flatMap(at -> mMloginApi.userInfo(new UserInfoRequestDto(at)).subscribeOn(Schedulers.io()));
                            }
                            // Other failures, including 400 replies with other error codes, keep
                            // their original throwable.
                            return Single.error(t);
                        })
                )
                .onErrorResumeNext(ResponseException::handleSingle)
                .subscribeOn(Schedulers.io());
    }

    private Single<String> getAccessTokenSingle() {
        // Deferring the lookup lets each subscription use the current tokens. Without a token no
        // request is sent, and NotLoggedInException is emitted instead.
        return Single.create(emitter -> {
            String accessToken = getAccessToken();
            if (accessToken == null) {
                emitter.onError(new NotLoggedInException());
            } else {
                emitter.onSuccess(accessToken);
            }
        });
    }

    /**
     * Removes obsolete entries from the preferences.
     */
    private void removeOldPreferences() {
        // Writes only when one of the keys is present, so starts without these keys open no
        // editor.
        if (mPreferences.contains("IeV8ooco5vooquohMei4") || mPreferences.contains("uochooJohz2oThaemee5")) {
            mPreferences.edit()
                    .remove("IeV8ooco5vooquohMei4")
                    .remove("uochooJohz2oThaemee5")
                    .apply();
        }
    }

    private boolean isExpiredTokenError(Throwable t) {
        if (!ResponseUtils.isHttpExceptionCode(t, 400)) {
            return false;
        }
        // The body is parsed only after the 400 check passes. For example, errors with codes
        // invalid_request and invalid_token yield true, while invalid_request alone yields false.
        return CollectionUtils.contains(
                mErrorResponseParser.parse(((HttpException) t).response()).getErrors(),
                errorDto -> ERROR_INVALID_TOKEN.equals(errorDto.getErrorCode())
        );
    }
}
