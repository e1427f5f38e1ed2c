/*
 * Answers token-expiry notices from an M-Login channel. The expired token's access token string
 * goes to MloginManager.refreshToken, and the outcome is sent back over the same channel on the
 * Android main thread. It arrives either as a new MAccessToken wrapping the refreshed token or as
 * an error message built by ThrowableUtils.formatMessage.
 */
package de.rendavia.ui.mlogin;

import de.rendavia.common.ThrowableUtils;
import de.rendavia.core.mlogin.MloginManager;
import de.rendavia.core.share.rx.SubscriptionUtils;
import de.elnovel.mlogin.MAccessToken;
import de.elnovel.mlogin.nativeui.MLoginChannel;
import de.elnovel.mlogin.nativeui.MLoginChannelListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Inject;

public class MloginChannelListener implements MLoginChannelListener {

    private final MloginManager mMloginManager;

    @Inject
    MloginChannelListener(MloginManager mloginManager) {
        mMloginManager = mloginManager;
    }

    @Override
    public void onTokenExpired(MAccessToken detectedToken, MLoginChannel loginChannel) {
        // The subscription is passed to SubscriptionUtils.undisposable and not stored in this
        // class, so nothing here can cancel a refresh once it has started.
        SubscriptionUtils.undisposable(mMloginManager
                .refreshToken(detectedToken.getAccessToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(accessToken -> loginChannel.sendAccessToken(new MAccessToken(accessToken)),
                        e -> loginChannel.sendError(ThrowableUtils.formatMessage(e))));
    }
}
