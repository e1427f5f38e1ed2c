/*
 * Backs the email and password login screen and the password reset request. It prefills the email
 * field with the last signed-in user id, starts login and reset calls through LoginManager, and
 * reports their progress, success and failure through LiveData the screen observes. Each call is
 * an Rx subscription kept in one CompositeDisposable, so stopProgress can cancel whatever is
 * running and onCleared ends everything when the view model goes away. Progress is published as a
 * string resource id while a call runs and as null when none does.
 */
package de.rendavia.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.rendavia.common.Event;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ui.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;
import javax.inject.Named;

public class LoginViewModel extends ViewModel {
    public static final FieldIdent FIELD_EMAIL = new FieldIdent("login_email");
    public static final FieldIdent FIELD_PASSWORD = new FieldIdent("login_password");
    private final MutableLiveData<Event<Boolean>> mLoginResult;
    private final MutableLiveData<Event<Throwable>> mLastError;
    private final MutableLiveData<Event<Boolean>> mPasswordResetResult;
    private final MutableLiveData<CharSequence> mPasswordResetText;
    /**
     * Holds the string resource id of the running call's progress title, or null when no call is
     * running; login and reset both write here, so there is one shared progress state.
     */
    private final MutableLiveData<Integer> mCurrentProgress;
    private final CompositeDisposable mDisposables;
    private final LoginManager mLoginManager;
    /**
     * Fixed at construction; when false, passwordResetSubmitMailAddress and setPasswordResetText
     * do nothing at all, so no progress, result or text is published.
     */
    private final boolean isPasswordResetEnabled;

    @Inject
    LoginViewModel(LoginManager loginManager, @Named("password_reset_enabled") boolean newPasswordResetEnabled) {
        mLoginResult = new MutableLiveData<>();
        mLastError = new MutableLiveData<>();
        mPasswordResetResult = new MutableLiveData<>();
        mPasswordResetText = new MutableLiveData<>();
        mCurrentProgress = new MutableLiveData<>();
        mDisposables = new CompositeDisposable();
        mLoginManager = loginManager;
        isPasswordResetEnabled = newPasswordResetEnabled;
    }

    @Override
    protected void onCleared() {
        // dispose, unlike clear, also makes the container dispose anything added later, which fits
        // a view model that is finished.
        mDisposables.dispose();
        super.onCleared();
    }

    public void stopProgress() {
        // clear disposes the running calls yet keeps the container usable for the next login or
        // reset.
        mDisposables.clear();
        mCurrentProgress.setValue(null);
    }

    public void initLastAuthUid(FormValues formValues) {
        // Only fills an empty email field, and only when LoginManager returns a last user id, so
        // text already in the field is never overwritten.
        if (formValues.getValue(FIELD_EMAIL).isEmpty()) {
            String lastAuthUid = mLoginManager.getLastAuthUid();
            if (lastAuthUid != null) {
                FieldValue emailValue = FieldValue.of(lastAuthUid);
                formValues.setValue(FIELD_EMAIL, emailValue);
            }
        }
    }

    public void login(FormValues formValues) {
        String username = formValues.getValue(FIELD_EMAIL).getText().toString();
        String password = formValues.getValue(FIELD_PASSWORD).getText().toString();

        // The progress title is set in doOnSubscribe, which runs on the subscribing thread, so
        // login must be called on the main thread where LiveData.setValue is allowed; observeOn
        // moves the results there.
        mDisposables.add(mLoginManager.login(username, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> {
                    mCurrentProgress.setValue(R.string.ems_eos_login_title);
                })
                .doFinally(() -> {
                    mCurrentProgress.setValue(null);
                })
                .subscribe((data) -> {
                    mCurrentProgress.setValue(null);
                    mLoginResult.setValue(Event.of(true));
                }, (e) -> {
                    // A failure only publishes the error; doFinally still clears the progress
                    // title.
                    mLastError.setValue(Event.of(e));
                }));
    }

    public void passwordResetSubmitMailAddress(String mailAddress) {
        if (isPasswordResetEnabled) {
            mDisposables.add(mLoginManager.resetPassword(mailAddress)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(d -> mCurrentProgress.setValue(R.string.ems_eos_login_reset_password_progress_title))
                    .doFinally(() -> mCurrentProgress.setValue(null))
                    .subscribe(() -> mPasswordResetResult.setValue(Event.of(true)),
                            (e) -> mLastError.setValue(Event.of(e))));
        }
    }

    public void setPasswordResetText(String text) {
        if (isPasswordResetEnabled) {
            mPasswordResetText.setValue(text);
        }
    }

    public LiveData<Integer> getCurrentProgress() {
        return mCurrentProgress;
    }

    public LiveData<Event<Boolean>> getLoginResult() {
        return mLoginResult;
    }

    public LiveData<Event<Throwable>> getLastError() {
        return mLastError;
    }

    public LiveData<Event<Boolean>> getPasswordResetResult() {
        return mPasswordResetResult;
    }

    public LiveData<CharSequence> getPasswordResetText() {
        return mPasswordResetText;
    }
}
