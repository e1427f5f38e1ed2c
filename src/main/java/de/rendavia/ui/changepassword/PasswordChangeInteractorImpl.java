/*
 * Changes the signed-in user's password on the server, logs in again with the new password, and
 * reports the outcome to a single Listener on the main thread. changePassword builds one RxJava
 * Completable chain. The account-management call comes first, with its errors mapped by
 * ResponseException. The re-login follows, and any failure there becomes NotLoggedInException. A
 * NotLoggedInException leads to a logout and a no-hint failure, while every other error goes to
 * onPasswordChangeRequestFailure. setListener must be called before changePassword, and stop()
 * disposes the running chain.
 */
package de.rendavia.ui.changepassword;

import de.rendavia.core.auth.AccountManagementApi;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.auth.PasswordChangeRequest;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

import retrofit2.Call;

public class PasswordChangeInteractorImpl implements ChangePasswordContract.PasswordChangeInteractor {
    private final AccountManagementApi mAccountManagementApi;
    private final LoginManager mLoginManager;

    /**
     * Holds the subscription of the current request, which is replaced through DisposableHelper.
     */
    private final AtomicReference<Disposable> mPasswordChangeDisposable = new AtomicReference<>();

    private Call<?> mLoginCall;
    private Listener mListener;

    @Inject
    PasswordChangeInteractorImpl(final AccountManagementApi accountManagementApi,
            final LoginManager loginManager) {
        mAccountManagementApi = accountManagementApi;
        mLoginManager = loginManager;
    }

    @Override
    public void setListener(final Listener listener) {
        mListener = listener;
    }

    @Override
    public void stop() {
        // Setting null disposes the running chain, so no Listener callback follows stop().
        DisposableHelper.set(mPasswordChangeDisposable, null);
        if (mLoginCall != null) {
            mLoginCall.cancel();
            mLoginCall = null;
        }
    }

    @Override
    public void changePassword(final String oldPassword, final String newPassword) {
        final String accountId = mLoginManager.getUid();
        final String authId = mLoginManager.getAuthUid();
        // Without an account id, nothing is sent and the listener is told of a failure without a hint.
        if (accountId == null) {
            mListener.onPasswordChangeFailureNoHint();
            return;
        }

        final PasswordChangeRequest request = PasswordChangeRequest.builder()
                .uuid(accountId)
                .oldPassword(oldPassword)
                .newPassword(newPassword)
                .build();

        final Completable loginCompletable;
        // Without an auth id the re-login cannot run. The chain then fails with
        // NotLoggedInException only after setPassword has already succeeded, which ends in a
        // logout.
        if (authId == null) {
            loginCompletable = Completable.error(new NotLoggedInException());
        } else {
            // The new password is used to log in. ignoreElement keeps only success or failure, and
            // any login error becomes NotLoggedInException.
            loginCompletable = mLoginManager.login(authId, newPassword)
                    .ignoreElement()
                    .onErrorResumeNext(e -> Completable.error(new NotLoggedInException()));
        }

        // andThen subscribes to the login only after setPassword completes. A rejected change
        // therefore skips the login and reports the error produced by
        // ResponseException.handleCompletable.
        final Completable passwordChangeCompletable = mAccountManagementApi
                .setPassword(accountId, request)
                .onErrorResumeNext(ResponseException::handleCompletable)
                .andThen(loginCompletable);

        // The network work runs on the io scheduler and both callbacks run on the Android main
        // thread, where the presenter updates the view.
        final Disposable newDisposable = passwordChangeCompletable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> mListener.onPasswordChangeSuccess(), throwable -> {
                    // Example: the server accepts the change but the login with the new password
                    // fails. The user is logged out and gets the no-hint failure instead of an
                    // error message.
                    if (throwable instanceof NotLoggedInException) {
                        mLoginManager.logout();
                        mListener.onPasswordChangeFailureNoHint();
                    } else {
                        mListener.onPasswordChangeRequestFailure(throwable);
                    }
                });

        // DisposableHelper.set disposes whatever was stored before, so a second changePassword
        // cancels the first and only the latest request can reach the listener.
        DisposableHelper.set(mPasswordChangeDisposable, newDisposable);
    }
}
