/*
 * Holds the terms dialog's state across fragment recreation. confirmTermsAndConditions and
 * openTermsAndConditions each run one service call through a shared disposable slot. Each call
 * reports loading, success or error through mLoadingState, and passes its result through
 * mConfirmationCompleted or mTermsAndConditionsFile. State starts at success(true), with no
 * confirmation and no file.
 */
package de.rendavia.ui.termsandconditions;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.rendavia.core.model.data.Resource;
import de.rendavia.core.termsandconditions.TermsAndConditionsService;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

public class TermsAndConditionsViewModel extends ViewModel {

    private final TermsAndConditionsService mTermsAndConditionsService;

    /**
     * Only the loading, success or error status is read; the Boolean payload is always true.
     */
    private final MutableLiveData<Resource<Boolean>> mLoadingState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mConfirmationCompleted = new MutableLiveData<>();
    /**
     * Holds the file until the fragment consumes it and sets it back to null.
     */
    private final MutableLiveData<File> mTermsAndConditionsFile = new MutableLiveData<>();

    /**
     * Both actions share this slot, and DisposableHelper.set disposes the previous call. Starting
     * a download therefore cancels a pending confirmation, and the reverse.
     */
    private final AtomicReference<Disposable> mLoadingDisposable = new AtomicReference<>();


    @Inject
    public TermsAndConditionsViewModel(final TermsAndConditionsService termsAndConditionsService) {
        mTermsAndConditionsService = termsAndConditionsService;

        // The starting success state makes the fragment's first render show the accept prompt.
        mLoadingState.setValue(Resource.success(true));
        mConfirmationCompleted.setValue(false);
    }

    @Override
    protected void onCleared() {
        // Cancels any pending download or confirmation so its callbacks cannot write to LiveData
        // after the view model is cleared.
        DisposableHelper.dispose(mLoadingDisposable);
        super.onCleared();
    }


    void confirmTermsAndConditions() {
        // doOnComplete resets the state to success before the subscriber sets
        // mConfirmationCompleted, which the fragment then uses to return RESULT_OK. A failure
        // leaves confirmation false and puts the throwable in mLoadingState.
        DisposableHelper.set(
                mLoadingDisposable,
                mTermsAndConditionsService.confirmOpenConfirmations()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> mLoadingState.setValue(Resource.loading()))
                        .doOnComplete(() -> mLoadingState.setValue(Resource.success(true)))
                        .subscribe(
                                () -> mConfirmationCompleted.setValue(true),
                                throwable -> mLoadingState.setValue(Resource.error(throwable))
                        )
        );
    }

    void openTermsAndConditions() {
        // Success is set before the file is emitted, so the dialog leaves its loading state before
        // the fragment opens the viewer.
        DisposableHelper.set(
                mLoadingDisposable,
                mTermsAndConditionsService.downloadTermsAndConditions()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe(disposable -> mLoadingState.setValue(Resource.loading()))
                        .doOnSuccess(file -> mLoadingState.setValue(Resource.success(true)))
                        .subscribe(
                                mTermsAndConditionsFile::setValue,
                                throwable -> mLoadingState.setValue(Resource.error(throwable))
                        )
        );
    }

    void clearTermsAndConditionsFile() {
        // The fragment's observer ignores null, so clearing never triggers a viewer.
        mTermsAndConditionsFile.setValue(null);
    }

    void clearError() {
        // Drops the error, and the fragment shows the accept prompt again.
        mLoadingState.setValue(Resource.success(true));
    }

    /**
     * Exposed as read-only LiveData so only this class changes the state.
     */
    LiveData<Resource<Boolean>> loadingState() {
        return mLoadingState;
    }

    LiveData<Boolean> confirmationCompleted() {
        return mConfirmationCompleted;
    }

    LiveData<File> termsAndConditionsFile() {
        return mTermsAndConditionsFile;
    }
}
