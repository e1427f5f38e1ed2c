/*
 * Presents the list of payment methods. The interactor pushes list contents and loading state
 * through the listener callbacks, which pass them straight to the view, while a click either
 * returns the chosen payment as a result or runs a registered action. Delete and set-default go
 * through PaymentDataManager as Rx chains whose subscriptions are held in one CompositeDisposable,
 * which onStop clears. onStart and onStop switch the interactor's resumed flag, and onStart
 * requires a view to be attached.
 */
package de.rendavia.ui.paymentlist;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.action.NullAction;
import de.rendavia.ui.share.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

public class PaymentListPresenterImpl extends BasePresenter<PaymentListContract.PaymentListView> implements PaymentListContract.PaymentListInteractor.Listener, PaymentListContract.PaymentListPresenter {

  private final PaymentListContract.PaymentListInteractor mInteractor;
  private final PaymentDataManager mPaymentDataManager;
  private final ActionRegistry mActionRegistry;
  private final CompositeDisposable mDisposables = new CompositeDisposable();
  /**
   * True when the screen was opened to pick a payment (EXTRA_CHOOSE_PAYMENT in args, false if
   * absent); onPaymentClick then returns a result instead of opening details.
   */
  private final boolean mChoosePayment;

  @Inject
  PaymentListPresenterImpl(PaymentListContract.PaymentListInteractor interactor,
                           PaymentDataManager paymentDataManager,
                           ActionRegistry registry,
                           Bundle args) {
    mInteractor = interactor;
    mPaymentDataManager = paymentDataManager;
    mActionRegistry = registry;
    // Registers this presenter as the interactor's listener, so list and loading updates arrive at
    // onPaymentListChanged and onPaymentListLoadingChanged.
    mInteractor.setListener(this);
    mChoosePayment = args.getBoolean(PaymentListContract.EXTRA_CHOOSE_PAYMENT, false);
  }

  @Override
  public void onStart() {
    super.onStart();
    mInteractor.setResumed(true);
    // A missing view here is treated as a lifecycle error, and by this point the interactor is
    // already marked resumed.
    if (getView() == null) {
      throw new IllegalStateException();
    }
    IntentFilter iFilter = new IntentFilter(PaymentDataManager.ACTION_LIST_CHANGED);
    iFilter.addAction(PaymentDataManager.ACTION_UPDATE_FAILED);
    iFilter.addAction(PaymentDataManager.ACTION_STATUS_CHANGED);
  }

  @Override
  public void onStop() {
    // clear() disposes pending delete and set-default calls so they no longer reach the view after
    // stop, but unlike dispose() it leaves the set usable for later calls.
    mDisposables.clear();
    mInteractor.setResumed(false);
    super.onStop();
  }

  @Override
  public void addPaymentMethod() {
    if (getView() == null) {
      throw new IllegalStateException();
    }
    // Uses the fixed key "payment_add", the same key PaymentManagementAction picks when no
    // payments exist.
    Action action = mActionRegistry.get("payment_add");
    getView().executeAction(action, 0);
  }

  @Override
  public void onPaymentClick(PaymentInfoItem item) {
    // Choose mode hands the method and ID back to the caller in the result intent and closes the
    // screen.
    if (mChoosePayment) {
      Intent out = new Intent();
      out.putExtra(ActionKeys.Extra.PAYMENT_METHOD, item.getMethod());
      out.putExtra(ActionKeys.Extra.PAYMENT_ID, item.getPaymentId());
      getView().finishSuccessfully(out);
    }
    else {
      String actionKey = item.getInfoActionKey();
      Action action = mActionRegistry.get(actionKey);
      // A NullAction is treated as nothing to run, so the click is ignored.
      if (action instanceof NullAction) {
        return;
      }
      getView().executeAction(action, 0);
    }
  }

  @Override
  public void deletePayment(PaymentInfoItem item) {
    // Without an ID there is nothing to delete, so the error is shown at once and no request is
    // made.
    if (item.getPaymentId() == null) {
      getView().showError(PaymentListContract.PaymentListView.ERROR_DELETE, new IllegalArgumentException("payment has no ID"));
      return;
    }
    // observeOn keeps the view callbacks on the main thread; the progress indicator is shown on
    // subscribe and hidden in doFinally, which also runs when onStop disposes the call.
    Disposable d = mPaymentDataManager.deletePayment(item.getPaymentId())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(disposable -> getView().showProgress(true))
        .doFinally(() -> getView().showProgress(false))
        .subscribe(
            () -> { /* do nothing */ },
            (e) -> {
              Log.w(PaymentListPresenterImpl.class.getSimpleName(), "error", e);
              getView().showError(PaymentListContract.PaymentListView.ERROR_DELETE, e);
            });
    mDisposables.add(d);
  }

  @Override
  public void setDefaultPayment(PaymentInfoItem item) {
    // doOnError shows the error first, then onErrorComplete turns it into completion, so the bare
    // subscribe() never receives an error.
    Disposable d = mPaymentDataManager.setDefaultPaymentUid(item.getPaymentId())
        .doOnSubscribe(disposable -> getView().showProgress(true))
        .doOnTerminate(() -> getView().showProgress(false))
        .doOnError(e -> getView().showError(PaymentListContract.PaymentListView.ERROR_SET_DEFAULT, e))
        .onErrorComplete()
        .subscribe();
    mDisposables.add(d);
  }

  @Override
  public void onPaymentListChanged(List<PaymentInfoItem> payments, String infoText) {
    getView().populateList(payments, infoText);
  }

  @Override
  public void onPaymentListLoadingChanged(boolean isLoading) {
    getView().setIsUpdating(isLoading);
  }

}
