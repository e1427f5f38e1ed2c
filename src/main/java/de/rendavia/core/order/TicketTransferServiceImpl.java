/*
 * Asks the server to move one order item's ticket to this device for the logged-in user. The
 * result is OK, or LIMIT_REACHED when the server answers 405. transferTicketToDevice reads the uid
 * at call time and fetches the device id through SmtManager on subscription. It then runs
 * doTransfer on the io scheduler and passes the outcome to the returned Single.
 */
package de.rendavia.core.order;

import dagger.Reusable;

import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.order.MobileApiTicketTransferRequestDto;
import de.rendavia.core.share.rx.EmsSchedulers;
import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

@Reusable
public class TicketTransferServiceImpl implements TicketTransferService {

    private final LoginManager mLoginManager;
    private final SmtManager mSmtManager;
    private final OrderApi mOrderApi;
    final EmsSchedulers mSchedulers;

    @Inject
    TicketTransferServiceImpl(
            final LoginManager loginManager,
            final SmtManager smtManager,
            final OrderApi orderApi,
            final EmsSchedulers schedulers) {
        mLoginManager = loginManager;
        mSmtManager = smtManager;
        mOrderApi = orderApi;
        mSchedulers = schedulers;
    }

    @Override
    public Single<TransferStatus> transferTicketToDevice(final long orderItemId) {

        // Read when the method is called, not on subscription; with no login an error Single is
        // returned and SmtManager is never contacted.
        final String uid = mLoginManager.getUid();
        if (uid == null) {
            return Single.error(new NotLoggedInException());
        }

        // Each subscription fetches the device id again and starts its own request.
        return Single.create(emitter -> mSmtManager.getDeviceId(new SmtManager.DeviceIdCallback() {
            @Override
            public void onDeviceId(final String targetDeviceId) {
                final Single<TransferStatus> transferSingle = doTransfer(targetDeviceId, orderItemId, uid);
                final Disposable disposable = transferSingle
                        .subscribeOn(mSchedulers.io())
                        .subscribe(emitter::onSuccess, emitter::onError);
                // Disposing the outer Single also disposes the running transfer.
                emitter.setDisposable(disposable);
            }

            @Override
            public void onError(final Throwable throwable) {
                emitter.onError(throwable);
            }
        }));
    }

    final Single<TransferStatus> doTransfer(final String targetDeviceId, final long orderItemId, final String uid) {

        final MobileApiTicketTransferRequestDto requestDto = MobileApiTicketTransferRequestDto.builder()
                .targetDeviceId(targetDeviceId)
                .orderItemId(orderItemId)
                .build();

        // Errors first go through ResponseException.handleCompletable, and completion then maps to
        // OK. A resulting 405 becomes LIMIT_REACHED, and any other error passes through unchanged.
        return mOrderApi.transferTicketToDevice(uid, requestDto)
                .onErrorResumeNext(ResponseException::handleCompletable)
                .toSingle(() -> TransferStatus.OK)
                .onErrorResumeNext(throwable -> {
                    if (ResponseException.isResponseCode(throwable, 405)) {
                        return Single.just(TransferStatus.LIMIT_REACHED);
                    } else {
                        return Single.error(throwable);
                    }
                });
    }
}
