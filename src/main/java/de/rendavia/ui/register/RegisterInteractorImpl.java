/*
 * Registers an account through the account API and looks up contact data for the form, reporting
 * both to one listener. startRegister builds a create request from the email and password fields
 * and creates the account on an io thread. It then logs in with the returned email and delivers
 * success, or a parsed error list, on the main thread. findContact runs a contacts retrieval task
 * on the shared thread pool and keeps only the newest task referenced. stop cancels that task and
 * disposes pending subscriptions.
 */
package de.rendavia.ui.register;

import android.content.Context;
import android.os.AsyncTask;

import de.rendavia.core.auth.AccountManagementApi;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.form.ErrorResponseParser;
import de.rendavia.core.model.auth.AccountCreateRequest;
import de.rendavia.core.model.auth.AccountCustomerResponseContainer;
import de.rendavia.core.model.error.ErrorListResponseDto;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.register.ContactsRetrievalTask;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import retrofit2.Response;

/**
 * Register Interactor Implementation.
 */
public class RegisterInteractorImpl implements RegisterContract.RegisterInteractor {

    private final Context mContext;
    private final AccountManagementApi mAccountManagementApi;
    private final LoginManager mLoginManager;
    private final ErrorResponseParser mErrorResponseParser;

    /**
     * Holds the registration subscriptions so stop can dispose them; clear leaves the container
     * usable for later registrations.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The current contact lookup; null when none is running or after its result was delivered.
     */
    private AsyncTask<Void, Void, Map<FieldIdent, FieldValue>> mFindContactTask;

    private Listener mListener;

    @Inject
    RegisterInteractorImpl(Context context,
                           AccountManagementApi accountManagementApi,
                           LoginManager loginManager,
                           ErrorResponseParser errorResponseParser) {
        mContext = context;
        mAccountManagementApi = accountManagementApi;
        mLoginManager = loginManager;
        mErrorResponseParser = errorResponseParser;
    }

    @Override
    public void setListener(final Listener listener) {
        mListener = listener;
    }

    @Override
    public void stop() {
        if (mFindContactTask != null) {
            mFindContactTask.cancel(true);
            mFindContactTask = null;
        }
        mDisposables.clear();
    }

    @Override
    public void startRegister(final FormValues form) {

        // Both fields must be present in the form, because their values are read without a null
        // check.
        final String email = form.getValue(RegisterContract.RegisterView.FIELD_EMAIL).getText().toString();
        final String passwd = form.getValue(RegisterContract.RegisterView.FIELD_PASSWORD).getText().toString();

        // The request carries only email and password; the login below takes its email from the
        // created account in the response and reuses the plain password.
        final  AccountCreateRequest createRequest = AccountCreateRequest.builder()
                .email(email)
                .password(passwd)
                .build();

        // A failed login after a successful account creation still counts as success
        final Disposable d = mAccountManagementApi.createCustomer(createRequest)
                .map(AccountCustomerResponseContainer::getAccount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable(account -> mLoginManager.login(account.getEmail(), passwd)
                        .observeOn(Schedulers.io())
                        .ignoreElement()
                        .onErrorComplete())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(ResponseException::handleCompletable)
                .subscribe(
                        mListener::onRegisterSuccess,
                        error -> {
                            // Only a ResponseException carries a Retrofit response to parse; every
                            // other error is reported with the empty list.
                            ErrorListResponseDto errorList = ErrorListResponseDto.EMPTY;

                            if (error instanceof ResponseException) {
                                final Response<?> errResponse = ((ResponseException) error).getResponse();
                                errorList = mErrorResponseParser.parse(errResponse);
                            }

                            mListener.onRegisterFailed(error, errorList);
                        });

        // Tracking the disposable lets stop cancel an unfinished registration, so neither callback
        // fires afterwards; setListener must run before this method because
        // mListener::onRegisterSuccess captures the listener at subscribe time.
        mDisposables.add(d);
    }

    @Override
    public void findContact(final String name, final Set<FieldIdent> fields) {
        // Cancelling the previous lookup means only the newest request's result is delivered,
        // since the old task's isCancelled check drops its result.
        if (mFindContactTask != null) {
            mFindContactTask.cancel(true);
        }
        mFindContactTask = new MyContactsRetrievalTask(this, name, fields);
        mFindContactTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static class MyContactsRetrievalTask extends ContactsRetrievalTask {

        /**
         * A weak reference, so a running lookup does not keep the interactor alive; once the
         * interactor is gone, the result is dropped.
         */
        private final WeakReference<RegisterInteractorImpl> mInteractor;

        MyContactsRetrievalTask(RegisterInteractorImpl interactor, String name, Set<FieldIdent> fields) {
            super(interactor.mContext, name, fields);
            mInteractor = new WeakReference<>(interactor);
        }

        @Override
        protected void onPostExecute(Map<FieldIdent, FieldValue> result) {
            super.onPostExecute(result);
            final RegisterInteractorImpl interactor = mInteractor.get();
            // A cancelled task returns here, so it cannot clear mFindContactTask after a newer
            // lookup has replaced it.
            if (isCancelled() || interactor == null) {
                return;
            }
            interactor.mFindContactTask = null;
            // A null result is not forwarded to the listener.
            if (result != null) {
                interactor.mListener.onContactDataReceived(result);
            }
        }
    }
}
