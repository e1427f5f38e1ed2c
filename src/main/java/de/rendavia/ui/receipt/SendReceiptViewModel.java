/*
 * Holds the state for mailing an order receipt: the email address to show and the request status.
 * requestMail checks for a logged-in uid, builds the request, sets the status to loading, and runs
 * the API call on the io scheduler. The outcome is then posted on the main scheduler as
 * success(true) or as an error. A null status means idle, and clearError returns to it.
 * Subscriptions are collected and disposed when the view model is cleared.
 */
package de.rendavia.ui.receipt;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.model.order.receipt.OrderReceiptMailRequestDto;
import de.rendavia.core.order.receipt.OrderReceiptApi;
import de.rendavia.core.share.rx.EmsSchedulers;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class SendReceiptViewModel extends ViewModel {

    private final OrderReceiptApi mOrderReceiptApi;
    private final EmsSchedulers mSchedulers;
    private final CustomerDataProvider mCustomerDataProvider;
    private final LoginManager mLoginManager;

    /**
     * Every mail request's subscription is added here, so onCleared stops any request still
     * running.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * The states are null (idle), loading, success(true) and error.
     */
    private final MutableLiveData<Resource<Boolean>> mRequestStatus = new MutableLiveData<>();
    private final MutableLiveData<String> mEmailAddress = new MutableLiveData<>();

    @Inject
    SendReceiptViewModel(OrderReceiptApi orderReceiptApi, EmsSchedulers schedulers, CustomerDataProvider customerDataProvider,
                                LoginManager loginManager) {
        mOrderReceiptApi = orderReceiptApi;
        mSchedulers = schedulers;
        mCustomerDataProvider = customerDataProvider;
        mLoginManager = loginManager;

        // Setting null explicitly gives the LiveData a value, so a new observer receives null at
        // once and the fragment builds its input form.
        mRequestStatus.setValue(null);
    }

    @Override
    protected void onCleared() {
        mCompositeDisposable.dispose();
        super.onCleared();
    }

    MutableLiveData<String> getEmailAddress() {
        return mEmailAddress;
    }

    MutableLiveData<Resource<Boolean>> getRequestStatus() {
        return mRequestStatus;
    }

    /**
     * The address is set only when the customer data resource holds a value. Otherwise
     * mEmailAddress stays unchanged and the field keeps its text.
     */
    void loadDefaultEmailAddress() {
        Resource<CustomerData> customerDataResource = mCustomerDataProvider.getCustomerDataResource();

        if (customerDataResource.getValue() != null) {
            mEmailAddress.setValue(customerDataResource.getValue().getEmail());
        }
    }

    void clearError() {
        mRequestStatus.setValue(null);
    }

    void requestMail(String orderNumber, String orderOrigin, String emailAddress) {
        String uid = mLoginManager.getUid();

        // Without a uid the error is reported at once and no request is made.
        if (uid == null) {
            mRequestStatus.setValue(Resource.error(new NotLoggedInException()));
            return;
        }

        OrderReceiptMailRequestDto dto = OrderReceiptMailRequestDto.builder()
                .customerUid(uid)
                .orderNumber(orderNumber)
                .origin(orderOrigin)
                .email(emailAddress)
                .build();

        // Loading is set before subscribing, so the dialog switches to its progress state before
        // any result can arrive.
        mRequestStatus.setValue(Resource.loading());

        mCompositeDisposable.add(mOrderReceiptApi.mail(dto)
                .onErrorResumeNext(ResponseException::handleCompletable)
                .subscribeOn(mSchedulers.io())
                .observeOn(mSchedulers.main())
                .subscribe(() -> mRequestStatus.setValue(Resource.success(true)),
                        throwable -> mRequestStatus.setValue(Resource.error(throwable))));
    }

    /**
     * Puts the status into the error state directly, so observers show it like a failed request.
     */
    void setError(Throwable throwable) {
        mRequestStatus.setValue(Resource.error(throwable));
    }

    /**
     * Only updates the LiveData, which the fragment mirrors into the input field.
     */
    void setEmail(String email) {
        mEmailAddress.setValue(email);
    }

}
