/*
 * Holds an interactor's listener and resumed flag, and calls onResumedChanged only when the flag
 * actually changes.
 */
package de.rendavia.ui.share.base;

public abstract class BaseInteractor<L> implements Interactor<L> {

    private L mListener;

    private boolean mResumed;

    protected L getListener() {
        return mListener;
    }

    @Override
    public void setListener(L listener) {
        mListener = listener;
    }

    protected boolean isResumed() {
        return mResumed;
    }

    @Override
    public void setResumed(boolean resumed) {
        // The flag starts false, so an initial setResumed(false) triggers no callback.
        if (resumed != mResumed) {
            mResumed = resumed;
            onResumedChanged(resumed);
        }
    }

    protected void onResumedChanged(boolean resumed) {
        // can be overridden to react on resume state changes
    }
}
