/*
 * Runs the OAuth code exchange for the delegate fragment and exposes its state as LiveData.
 * progressVisible turns true when startOAuthLogin begins and false when the Completable ends,
 * whether it succeeds or fails. result then receives success(true) or the error. The login in
 * progress is held in a SerialDisposable, which is disposed when the view model is cleared.
 */
package de.rendavia.ui.mlogin;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.rendavia.core.model.data.Resource;
import de.rendavia.core.sso.OAuthService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.SerialDisposable;

import javax.inject.Inject;

public class MloginOAuthDelegateViewModel extends ViewModel {

    private final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();
    private final MutableLiveData<Resource<Boolean>> result = new MutableLiveData<>();

    private final SerialDisposable oAuthDisposable = new SerialDisposable();

    private final OAuthService oAuthService;

    @Inject
    MloginOAuthDelegateViewModel(OAuthService oAuthService) {
        this.oAuthService = oAuthService;
    }

    @Override
    protected void onCleared() {
        oAuthDisposable.dispose();
        super.onCleared();
    }

    public void startOAuthLogin(String authCode, String codeVerifier) {
        progressVisible.setValue(true);
        // SerialDisposable.set disposes any earlier login, so a second call cancels the first.
        // setValue must run on the main thread, which is why observeOn comes before doFinally and
        // subscribe.
        oAuthDisposable.set(oAuthService.oAuthLogin(authCode, codeVerifier)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> progressVisible.setValue(false))
                .subscribe(() -> result.setValue(Resource.success(true)),
                        e -> result.setValue(Resource.error(e))));
    }

    public MutableLiveData<Boolean> getProgressVisible() {
        return progressVisible;
    }

    public MutableLiveData<Resource<Boolean>> getResult() {
        return result;
    }
}
