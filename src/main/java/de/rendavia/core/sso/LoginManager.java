package de.rendavia.core.sso;

import androidx.lifecycle.LiveData;

import de.rendavia.core.model.auth.AuthTokens;
import de.rendavia.core.model.sso.LoginData;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

/**
 * Provides login and logout functionality for users.
 */
public interface LoginManager {

    /**
     * Action of the local broadcast sent when login data changes. It is the canonical name plus
     * ".STATE", e.g. "de.rendavia.core.sso.LoginManager.STATE".
     */
    String ACTION_STATE = LoginManager.class.getCanonicalName() + ".STATE";
    @Deprecated
    LiveData<LoginData> loginData();
    /**
     * Account uid of the current login; null when logged out.
     */
    LiveData<String> loginUid();
    /**
     * Logged in means the login uid is non-null.
     */
    boolean isLoggedIn();
    String getUid();
    /**
     * Auth uid held in the login data; it can differ from getUid.
     */
    String getAuthUid();

    /**
     * Unlike the login data, the last auth uid is kept after logout.
     */
    String getLastAuthUid();

    /**
     * Login using username and password.
     *
     * @param username username
     * @param password password
     */
    @CheckReturnValue
    Single<LoginData> login(String username, String password);

    /**
     * Login using username and password.
     *
     * @param authUid        auth uid
     * @param scope          login scope
     * @param username       username
     * @param password       password
     * @param loginCallback  callback for login result
     */
    @Deprecated
    void login(String authUid, List<String> scope, String username, String password, LoginCallback loginCallback);
    /**
     * Login using username and password.
     *
     * @param username       username
     * @param password       password
     * @param scope          login scope
     * @param loginCallback  callback for login result
     */
    @Deprecated
    void login(String username, String password, List<String> scope, LoginCallback loginCallback);

    /**
     * Login using username and password.
     *
     * @param username       username
     * @param password       password
     * @param loginCallback  callback for login result
     */
    @Deprecated
    void login(String username, String password, LoginCallback loginCallback);

    /**
     * Login using tokens.
     *
     * @param authUid uid of the auth manager
     * @param tokens  tokens for the login
     */
    void loginWithTokens(String authUid, AuthTokens tokens);

    /**
     * Requests a new password.
     *
     * @param uidOrMsisdn       user identifier like uid or phone number
     * @param passwordForgetCallback    callback for results
     */
    @Deprecated
    void passwordForget(String uidOrMsisdn, PasswordForgetCallback passwordForgetCallback);
    /**
     * Requests a new password.
     *
     * @param uidOrMsisdn       user identifier like uid or phone number
     */
    @CheckReturnValue
    Completable resetPassword(String uidOrMsisdn);

    /**
     * Notifies that the auth uid associated with the current login changed.
     *
     * @param authUid the new auth uid
     * @throws IllegalStateException if the user is not logged in
     */
    void notifyLoginAuthUidChanged(String authUid);

    /**
     * Clears tokens and login data; the last auth uid survives.
     */
    void logout();
    void setLastAuthUid(String uid);

    /**
     * Stops internal calls.
     */
    void stopCalls();

    /**
     * Result of the deprecated callback-style login.
     */
    interface LoginCallback {

        void loginSuccess(LoginData loginData);

        void loginFailure(Throwable error);
    }

    /**
     * Result of the deprecated callback-style password request.
     */
    interface PasswordForgetCallback {

        void passwordForgetSuccess();

        void passwordForgetFailure(Throwable error);
    }
}
