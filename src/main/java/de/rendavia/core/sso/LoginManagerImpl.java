/*
 * Keeps the app's login state. Login data and its account uid live in two LiveData fields, are
 * persisted as JSON in injected preferences, and are restored by the constructor. Password logins
 * call the account API, validate the token response, pass the tokens to AuthManager and then store
 * the login data; token logins skip the network. When AuthManager reports an account uid that
 * differs from the stored one, logout drops the login. Each change to the login data sends a local
 * ACTION_STATE broadcast.
 */
package de.rendavia.core.sso;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.rendavia.common.ObjectUtils;
import de.rendavia.core.auth.AccountApi;
import de.rendavia.core.auth.AccountManagementApi;
import de.rendavia.core.auth.AuthManager;
import de.rendavia.core.exception.InvalidCredentialsException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.auth.AuthTokens;
import de.rendavia.core.model.auth.AuthTokensRequest;
import de.rendavia.core.model.auth.AuthTokensResponse;
import de.rendavia.core.model.auth.PasswordResetRequest;
import de.rendavia.core.model.sso.LoginData;
import de.rendavia.core.share.rx.SubscriptionUtils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Named;
import de.rendavia.core.di.scope.ApplicationScope;

/**
 * The constructor registers a subscription and a forever observer that are never removed, so one
 * instance per application scope keeps them from accumulating.
 */
@ApplicationScope
public class LoginManagerImpl implements LoginManager {

    private static final String KEY_LOGIN_DATA = "eXWZ4WevYpulHLx9";
    private static final String KEY_LAST_ACCOUNT_UID = "w2cm4m7amTXzHvrs";
    /**
     * Holds the subscription of the latest deprecated callback call. DisposableHelper.set disposes
     * the previous value when it is replaced, so a new login or password request cancels one still
     * running.
     */
    private final AtomicReference<Disposable> mDisposable = new AtomicReference<>();
    /**
     * mLoginData and mLoginUid are always set together; isLoggedIn and getUid read only the uid.
     */
    private final MutableLiveData<LoginData> mLoginData = new MutableLiveData<>();
    private final MutableLiveData<String> mLoginUid = new MutableLiveData<>();
    private final AuthManager mAuthManager;
    private final Gson mGson;
    private final SharedPreferences mPreferences;
    private final LocalBroadcastManager mLocalBroadcastManager;
    private final AccountApi mAccountApi;
    private final AccountManagementApi mAccountManagementApi;

    /**
     * The last auth uid, mirrored under KEY_LAST_ACCOUNT_UID; logout does not touch it, so it
     * carries over to the next login.
     */
    private String mLastUid;

    @Inject
    LoginManagerImpl(AuthManager authManager,
                     Gson gson,
                     @Named("safe_storage") SharedPreferences preferences,
                     LocalBroadcastManager localBroadcastManager,
                     AccountApi accountApi,
                     AccountManagementApi accountManagementApi
    ) {
        mAuthManager = authManager;
        mGson = gson;
        mPreferences = preferences;
        mLocalBroadcastManager = localBroadcastManager;
        mAccountApi = accountApi;
        mAccountManagementApi = accountManagementApi;

        // read login data
        mLastUid = mPreferences.getString(KEY_LAST_ACCOUNT_UID, null);
        // Stored JSON that fails to parse is treated as no login.
        String json = mPreferences.getString(KEY_LOGIN_DATA, null);
        LoginData loginData = null;
        if (json != null) {
            try {
                loginData = gson.fromJson(json, LoginData.class);
            } catch (JsonParseException ignore) {
                // Ignore
            }
        }
        // isValidLoginData is true when the account uid is null, so restored data without an
        // account uid is dropped.
        if (loginData != null && isValidLoginData(loginData)) {
            Log.e("SSO", "UID missing in login data. Clearing login data.");
            loginData = null;
        }
        // setValue and observeForever require the main thread, so this constructor must run there.
        // Because a value is already set when the forever observer registers, one broadcast is
        // sent during construction.
        mLoginData.setValue(loginData);
        mLoginUid.setValue(loginData != null ? loginData.getAccountUid() : null);

        // listen to user id changes and refresh if user id is refreshed
        SubscriptionUtils.undisposable(
                mAuthManager.accountUidObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(uidResource -> checkAccountUid(uidResource.getValue()))
        );

        // listen to logindata changes
        mLoginData.observeForever(loginData1 -> notifyStateChanged());
        // One check at startup: if the AuthManager's uid differs from the restored uid, including
        // when either is null, the restored login is dropped.
        checkAccountUid(mAuthManager.getAccountUid());
    }

    /**
     * Equal values, including both null, leave the state alone. For example, stored "u1" with
     * AuthManager reporting "u2" calls logout, which clears the tokens and the login data.
     */
    private void checkAccountUid(String accountUid) {
        if (!ObjectUtils.equal(accountUid, getUid())) {
            logout();
        }
    }

    private boolean isValidLoginData(LoginData loginData) {
        return loginData.getAccountUid() == null;
    }

    /**
     * Runs on the main thread because of setValue; createLoginSingle's map is already there. The
     * last auth uid is overwritten only when the new auth uid is non-null; a null auth uid keeps
     * the previous one.
     */
    void setLogin(LoginData loginData) {
        // update store
        String json = mGson.toJson(loginData);
        String lastUid = loginData.getAuthUid();
        SharedPreferences.Editor editor = mPreferences.edit();
        if (lastUid != null) {
            editor.putString(KEY_LAST_ACCOUNT_UID, lastUid);
            mLastUid = lastUid;
        }
        editor.putString(KEY_LOGIN_DATA, json);
        // apply writes to disk asynchronously, so the LiveData values below can change before the
        // write finishes.
        editor.apply();
        // update data
        mLoginData.setValue(loginData);
        mLoginUid.setValue(loginData.getAccountUid());
    }

    @Override
    public LiveData<LoginData> loginData() {
        return mLoginData;
    }

    @Override
    public LiveData<String> loginUid() {
        return mLoginUid;
    }

    @Override
    public synchronized void logout() {
        // Tokens are cleared only when AuthManager has an account uid; the stored login data is
        // removed in either case.
        final String authUid = mAuthManager.getAccountUid();
        if (authUid != null) {
            mAuthManager.clearTokens();
        }
        // update store
        mPreferences.edit().remove(KEY_LOGIN_DATA).apply();
        // update data
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the values clear at once, so isLoggedIn is false on return. From
            // other threads, postValue defers the change, and getUid may return the old uid until
            // the main thread runs it.
            mLoginData.setValue(null);
            mLoginUid.setValue(null);
        } else {
            mLoginData.postValue(null);
            mLoginUid.postValue(null);
        }
    }

    /**
     * Not part of LoginManager; returns null while logged out.
     */
    public LoginData getLoginData() {
        return mLoginData.getValue();
    }

    @Override
    public boolean isLoggedIn() {
        // Logged-in state depends only on the uid LiveData, not on the full login data.
        return null != mLoginUid.getValue();
    }

    @Override
    public String getUid() {
        return mLoginUid.getValue();
    }

    @Override
    public String getAuthUid() {
        LoginData loginData = mLoginData.getValue();
        return loginData == null ? null : loginData.getAuthUid();
    }

    @Override
    public String getLastAuthUid() {
        return mLastUid;
    }

    @Override
    public synchronized void setLastAuthUid(String uid) {
        // SharedPreferences treats putString with null as removal, so passing null clears the
        // stored value too.
        mPreferences.edit().putString(KEY_LAST_ACCOUNT_UID, uid).apply();
        mLastUid = uid;
    }

    @Override
    public void notifyLoginAuthUidChanged(String authUid) {
        // Requires an existing login: the account uid is kept, only the auth uid is replaced, and
        // setLogin persists the change and broadcasts it.
        LoginData existingData = mLoginData.getValue();
        if (existingData == null) {
            throw new IllegalStateException("not logged in");
        }
        setLogin(new LoginData(authUid, existingData.getAccountUid()));
    }

    private void notifyStateChanged() {
        // The broadcast carries no extras; receivers read the new state back from the manager.
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_STATE));
    }

    @Override
    @Deprecated
    public void login(String authUid, List<String> scope, String username, String password, LoginCallback loginCallback) {
        // authUid and scope are ignored; this overload and the next one both reduce to the
        // three-argument login.
        login(username, password, loginCallback);
    }

    @Override
    @Deprecated
    public void login(String username, String password, List<String> scope, LoginCallback loginCallback) {
        login(username, password, loginCallback);
    }

    @Override
    @Deprecated
    public void login(String username, String password, LoginCallback loginCallback) {
        // The callbacks run on the main thread. Storing the subscription in mDisposable lets
        // stopCalls or a later call cancel it.
        DisposableHelper.set(
                mDisposable,
                // call login single
                login(username, password)
                        // switch to main thread for callback
                        .observeOn(AndroidSchedulers.mainThread())
                        // call callback
                        .subscribe(loginCallback::loginSuccess, loginCallback::loginFailure)
        );
    }

    @Override
    @CheckReturnValue
    public Single<LoginData> login(String uidOrMsisdn, String password) {
        // The identifier, a uid or phone number, is sent as the username.
        AuthTokensRequest request = AuthTokensRequest.builder()
                .username(uidOrMsisdn)
                .password(password)
                .build();
        Single<AuthTokensResponse> accountToken = mAccountApi.requestToken(request);
        // The same identifier becomes the auth uid of the stored LoginData and, through setLogin,
        // the last auth uid.
        return createLoginSingle(accountToken, uidOrMsisdn);
    }

    @Override
    public void loginWithTokens(String authUid, AuthTokens authTokens) {
        ObjectUtils.requireNonNull(authTokens);
        mAuthManager.setCurrentTokens(authTokens);
        // Unlike the password login, the tokens are not validated. Tokens go to AuthManager before
        // the login data is stored, and setLogin requires the main thread.
        setLogin(new LoginData(authUid, authTokens.getAccountUid()));
    }

    /**
     * Errors pass through ResponseException.handleSingle and then
     * InvalidCredentialsException.handleSingle. The token request runs on the io scheduler, and
     * the map runs on the main thread, where setLogin may call setValue.
     */
    private Single<LoginData> createLoginSingle(Single<AuthTokensResponse> tokenSingle, String authUid) {
        return tokenSingle
                .onErrorResumeNext(ResponseException::handleSingle)
                .onErrorResumeNext(InvalidCredentialsException::handleSingle)
                // call token endpoint in background
                .subscribeOn(Schedulers.io())
                // switch to main thread for cleanup and callback
                .observeOn(AndroidSchedulers.mainThread())
                .map(tokenResponse -> {
                    // An exception thrown in map reaches subscribers as an error; since the checks
                    // come first, an incomplete response stores neither tokens nor login data.
                    if (tokenResponse.getAccountUid() == null) {
                        throw new IllegalArgumentException("Incomplete response: uid is missing");
                    }
                    if (tokenResponse.getAccessToken() == null || tokenResponse.getRefreshToken() == null) {
                        throw new IllegalArgumentException("Incomplete response: ssoToken is missing");
                    }
                    // The uid subscription in the constructor observes on the main-thread
                    // scheduler, so a uid emitted here is handled only after this map finishes and
                    // setLogin has stored the matching uid.
                    mAuthManager.setCurrentTokens(tokenResponse.toAccountTokens());
                    LoginData loginData = new LoginData(authUid, tokenResponse.getAccountUid());
                    setLogin(loginData);
                    return loginData;
                });
    }

    @Override
    @Deprecated
    public void passwordForget(String uidOrMsisdn, PasswordForgetCallback passwordForgetCallback) {
        // This shares the mDisposable slot with the deprecated login, so each one cancels a
        // pending call of the other.
        DisposableHelper.set(
                mDisposable,
                resetPassword(uidOrMsisdn)
                        // switch to main thread for callback
                        .observeOn(AndroidSchedulers.mainThread())
                        // send callback
                        .subscribe(
                                passwordForgetCallback::passwordForgetSuccess,
                                passwordForgetCallback::passwordForgetFailure
                        )
        );
    }

    @Override
    public Completable resetPassword(String uidOrMsisdn) {
        // There is no observeOn here, so results arrive off the main thread; callers touching UI
        // must switch threads, as passwordForget does.
        return mAccountManagementApi.resetPassword(new PasswordResetRequest(uidOrMsisdn))
                .onErrorResumeNext(ResponseException::handleCompletable)
                // call net in background
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void stopCalls() {
        // Setting null disposes the running call, and the slot stays usable for later calls.
        DisposableHelper.set(mDisposable, null);
    }

}
