/*
 * Decides from the OAuth redirect URI whether the login succeeded and, if so, exchanges the auth
 * code through OAuthService. presentRedirectUri must run first: it fills the fields that isError,
 * getErrorMessage and startOAuthLogin read, and until then mIsError is false and the code is null.
 */
package de.rendavia.ui.login;

import android.net.Uri;

import de.rendavia.core.sso.OAuthService;
import de.rendavia.ui.share.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.SerialDisposable;

import javax.inject.Inject;

public class OAuthDonePresenter extends BasePresenter<OAuthDoneContract.View> implements OAuthDoneContract.Presenter {
    private final OAuthService mOAuthService;
    /**
     * Holds at most one running exchange; once disposed in onDestroy, any later set disposes the
     * new subscription at once.
     */
    private final SerialDisposable mOAuthDisposable = new SerialDisposable();

    private Uri mResultUri;
    private boolean mIsError;
    private String mErrorCode;
    private String mErrorDescription;
    private String mAuthCode;

    @Inject
    OAuthDonePresenter(OAuthService oAuthService) {
        mOAuthService = oAuthService;
    }

    @Override
    public void presentRedirectUri(Uri resultUri, OAuthParameters parameters) {
        mResultUri = resultUri;
        // Query parameter names come from the request; a name that is null is skipped and its
        // value stays null.
        if (parameters != null && resultUri != null) {
            if (parameters.getErrorCodeQueryParam() != null) {
                mErrorCode = resultUri.getQueryParameter(parameters.getErrorCodeQueryParam());
            }
            if (parameters.getErrorDescriptionQueryParam() != null) {
                mErrorDescription = resultUri.getQueryParameter(parameters.getErrorDescriptionQueryParam());
            }
            if (parameters.getCodeQueryParam() != null) {
                mAuthCode = resultUri.getQueryParameter(parameters.getCodeQueryParam());
            }
        }
        // For example, redirect parameter code=abc with codeQueryParam code gives an auth code and
        // no error fields, so mIsError is false; a missing code alone makes it true.
        mIsError = mAuthCode == null || mErrorCode != null || mErrorDescription != null;
    }

    @Override
    public boolean isError() {
        return mIsError;
    }

    @Override
    public String getErrorMessage() {
        // With only an error code, say denied, the message reads Result URL is, then the URI, then
        // (code denied).
        String description = mErrorDescription != null ? mErrorDescription : "Result URL is " + mResultUri;
        return mErrorCode != null ? description + " (code " + mErrorCode + ")" : description;
    }

    @Override
    public void startOAuthLogin() {
        if (!mIsError && (mOAuthDisposable.get() == null || mOAuthDisposable.get().isDisposed())) {
            // A running exchange is kept, so repeated onStart calls do not send the code again.
            mOAuthDisposable.set(mOAuthService.oAuthLogin(mAuthCode, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            () -> getView().removeSelf(),
                            (e) -> getView().removeSelfWithError(e, mResultUri)));
        }
    }

    @Override
    public void onDestroy() {
        // Destroying the dialog disposes a running exchange, so no result reaches a fragment that
        // is gone.
        mOAuthDisposable.dispose();
        super.onDestroy();
    }
}
