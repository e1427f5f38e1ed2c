package de.rendavia.core.share.rx;

import io.reactivex.disposables.Disposable;

/**
 * Helper for RxJava subscriptions.
 *
 */
public class SubscriptionUtils {

    /**
     * Dummy method which does nothing with the given disposable.
     */
    public static void undisposable(Disposable subscription) {
        // empty method body
    }
}
