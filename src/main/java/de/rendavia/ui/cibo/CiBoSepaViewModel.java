/*
 * Holds the state of one SEPA setup screen as LiveData for the fragment. saveSepa first has
 * SepaManager check the IBAN format. A failure posts false to isIbanPattern and starts nothing.
 * Otherwise any earlier save is disposed, a loading state is posted, and storeSepa runs on the io
 * scheduler with results delivered on the main thread. Success posts to isSaved, failure posts an
 * ErrorInfo carrying the resumed flag, and doFinally always returns the state to NOT_LOADING.
 * saveDisposable holds at most one running save, and cancelSave or onCleared disposes it. saveSepa
 * and clearError use setValue, so they must be called on the main thread.
 */
package de.rendavia.ui.cibo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.rendavia.core.cibo.SepaManager;
import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.sso.AccountData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

public class CiBoSepaViewModel extends ViewModel {
    private final MutableLiveData<Boolean> isSaved = new MutableLiveData<>();
    private final MutableLiveData<LoadingState> isLoading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isIbanPattern = new MutableLiveData<>();
    private final MutableLiveData<ErrorInfo> lastError = new MutableLiveData<>();
    /**
     * Holds the current save subscription. DisposableHelper.set disposes whatever it replaces.
     */
    private final AtomicReference<Disposable> saveDisposable = new AtomicReference<>();
    private final CustomerDataProvider customerDataProvider;
    /**
     * Package-visible; the fragment reads it as the initial IBAN text.
     */
    String IBAN_PREFIX_DE = "DE";
    private SepaManager sepaManager;

    @Inject
    public CiBoSepaViewModel(SepaManager sepaManager, CustomerDataProvider customerDataProvider) {
        this.sepaManager = sepaManager;
        this.customerDataProvider = customerDataProvider;
    }

    @Override
    protected void onCleared() {
        // Stops a running save when the owner is destroyed for good.
        DisposableHelper.dispose(saveDisposable);
        super.onCleared();
    }

    public void saveSepa(String iban, String bic, Boolean resumed) {
        // Only the IBAN is format-checked here; the BIC goes to storeSepa unchecked.
        if (!sepaManager.verifySepaInput(iban)) {
            isIbanPattern.setValue(false);
            return;
        }

        // Disposes an earlier save, so two saves never run at once.
        DisposableHelper.set(saveDisposable, null);
        if (resumed) {
            isLoading.setValue(LoadingState.LOADING_RESUMED);
        } else {
            isLoading.setValue(LoadingState.LOADING);
        }
        // doFinally also runs when the subscription is disposed, so cancelSave brings the fragment
        // back to NOT_LOADING and its progress dialog closes.
        DisposableHelper.set(saveDisposable, sepaManager.storeSepa(iban, bic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> isLoading.setValue(LoadingState.NOT_LOADING))
                .subscribe(
                        () -> isSaved.setValue(true),
                        throwable -> lastError.setValue(new ErrorInfo(throwable, resumed))
                )
        );
    }

    /**
     * Reads only the currently cached customer data without loading it. Returns an empty string
     * when nothing is cached.
     */
    public String prefillCustomerName() {
        CustomerData customerData = customerDataProvider.getCustomerDataResource().getValue();
        if (customerData != null) {
            return AccountData.getCombinedName(customerData.getFirstName(), customerData.getLastName());
        } else {
            return "";
        }
    }

    public LiveData<Boolean> isSaved() {
        return isSaved;
    }

    public LiveData<LoadingState> isLoading() {
        return isLoading;
    }

    public LiveData<Boolean> isIbanPattern() {
        return isIbanPattern;
    }

    public LiveData<ErrorInfo> lastError() {
        return lastError;
    }

    /**
     * Disposing the save triggers doFinally, which posts NOT_LOADING. Neither isSaved nor
     * lastError is posted.
     */
    void cancelSave() {
        DisposableHelper.set(saveDisposable, null);
    }

    /**
     * Posting null makes the fragment dismiss its error dialog and do nothing else.
     */
    void clearError() {
        lastError.setValue(null);
    }

    /**
     * LOADING_RESUMED marks a retry after the customer-data action, for which the fragment also
     * shows its white overlay.
     */
    public enum LoadingState {
        NOT_LOADING,
        LOADING,
        LOADING_RESUMED
    }
}
