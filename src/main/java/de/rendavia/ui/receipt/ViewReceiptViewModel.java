/*
 * Fetches the link to an order receipt and exposes the outcome as a Resource of Uri. requestLink
 * checks for a logged-in uid, sets the status to loading, and requests the link on the io
 * scheduler. It converts the reply into a Uri and posts success or error on the main scheduler.
 * The initial null status is what makes the fragment start the request.
 */
package de.rendavia.ui.receipt;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.model.order.receipt.OrderReceiptLinkDto;
import de.rendavia.core.order.receipt.OrderReceiptApi;
import de.rendavia.core.share.rx.EmsSchedulers;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

public class ViewReceiptViewModel extends ViewModel {

    private final OrderReceiptApi mOrderReceiptApi;
    private final EmsSchedulers mSchedulers;
    private final LoginManager mLoginManager;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * The states are null (not yet requested), loading, success(uri) and error.
     */
    private final MutableLiveData<Resource<Uri>> mRequestStatus = new MutableLiveData<>();

    @Inject
    ViewReceiptViewModel(OrderReceiptApi orderReceiptApi, EmsSchedulers schedulers,
                                LoginManager loginManager) {
        mOrderReceiptApi = orderReceiptApi;
        mSchedulers = schedulers;
        mLoginManager = loginManager;

        // An explicit null gives the LiveData a value, so the fragment's observer fires at once
        // and calls requestLink.
        mRequestStatus.setValue(null);
    }

    @Override
    protected void onCleared() {
        mCompositeDisposable.dispose();
        super.onCleared();
    }

    MutableLiveData<Resource<Uri>> getRequestStatus() {
        return mRequestStatus;
    }

    void requestLink(String orderNumber, String orderOrigin) {
        String uid = mLoginManager.getUid();

        // Without a uid the error is reported at once and no request is made.
        if (uid == null) {
            mRequestStatus.setValue(Resource.error(new NotLoggedInException()));
            return;
        }

        mRequestStatus.setValue(Resource.loading());

        // Errors pass through ResponseException.handleSingle before the link is mapped. The map
        // runs off the main thread, and only the resulting Uri or throwable reaches the callbacks
        // on the main scheduler.
        mCompositeDisposable.add(mOrderReceiptApi.link(uid, orderNumber, orderOrigin)
                .onErrorResumeNext(ResponseException::handleSingle)
                .map(this::unwrapLink)
                .subscribeOn(mSchedulers.io())
                .observeOn(mSchedulers.main())
                .subscribe(uri -> mRequestStatus.setValue(Resource.success(uri)),
                        throwable -> mRequestStatus.setValue(Resource.error(throwable))));
    }

    private Uri unwrapLink(OrderReceiptLinkDto orderReceiptLinkDto) {
        String link = orderReceiptLinkDto.getLink();

        if (!link.isEmpty() && !link.contains("://")) {
            // there is no scheme --> add https
            link = "https://" + link;
        }
        return Uri.parse(link);
    }

    /**
     * Lets the fragment report a failure to open the link through the same error state.
     */
    void setError(Throwable throwable) {
        mRequestStatus.setValue(Resource.error(throwable));
    }

}
