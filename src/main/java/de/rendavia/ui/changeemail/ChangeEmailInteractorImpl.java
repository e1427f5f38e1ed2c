/*
 * Sends a signed-in user's e-mail change request to the account API in the background and reports
 * the result to one listener on the main thread. The current user id comes from the LoginManager.
 * At most one request is tracked in an atomic disposable slot: starting a new one replaces the
 * previous one, and stop disposes it. The listener must be set before a change is started.
 */
package de.rendavia.ui.changeemail;

import de.rendavia.core.auth.AccountManagementApi;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.auth.EmailChangeRequest;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

public class ChangeEmailInteractorImpl implements ChangeEmailContract.ChangeEmailInteractor {

    /**
     * DisposableHelper.set disposes whatever was stored before, so a second startChangeEmail
     * cancels the first request's subscription.
     */
    private final AtomicReference<Disposable> mEmailChangeDisposable = new AtomicReference<>();

    private final AccountManagementApi mAccountManagementApi;
    private final LoginManager mLoginManager;
    private ChangeEmailContract.ChangeEmailInteractor.Listener mListener;

    @Inject
    ChangeEmailInteractorImpl(AccountManagementApi accountManagementApi, LoginManager loginManager) {
        mAccountManagementApi = accountManagementApi;
        mLoginManager = loginManager;
    }

    @Override
    public void setListener(ChangeEmailContract.ChangeEmailInteractor.Listener listener) {
        mListener = listener;
    }

    @Override
    public void stop() {
        // Disposing stops delivery of the pending result. The slot is left empty, ready for a new
        // start.
        DisposableHelper.set(mEmailChangeDisposable, null);
    }

    @Override
    public void startChangeEmail(String newEmail, String actualPassword) {
        // Without a user id, failure is reported synchronously on the caller's thread with
        // NotLoggedInException, and no request is sent.
        String uuid = mLoginManager.getUid();
        if (uuid != null) {
            EmailChangeRequest request = EmailChangeRequest.builder()
                    .uuid(uuid)
                    .password(actualPassword)
                    .email(newEmail)
                    .build();


            // The request runs on the io scheduler and both callbacks arrive on the Android main
            // thread. Errors first pass through ResponseException.handleCompletable before
            // reaching the failure callback.
            Disposable disposable = mAccountManagementApi.setEmail(uuid, request)
                    .onErrorResumeNext(ResponseException::handleCompletable)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mListener::onStartChangeEmailSuccess, mListener::onStartChangeEmailFailure);

            DisposableHelper.set(mEmailChangeDisposable, disposable);
        } else {
            mListener.onStartChangeEmailFailure(new NotLoggedInException());
        }
    }
}
