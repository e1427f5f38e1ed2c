/*
 * Base for a deferred UI step: callers set a target fragment, request code and arguments, then
 * call execute(ActionContext), which stores the context and runs the subclass's execute().
 * Subclasses reach the host only through getActionContext(), which throws until that call has
 * happened.
 */
package de.rendavia.ui.share.action;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class Action {
    private Fragment mTargetFragment;
    private int mRequestCode;
    private Bundle mArguments;
    private ActionContext mActionContext;

    public ActionContext getActionContext() {
        if (mActionContext == null) {
            throw new IllegalStateException("FragmentContext not set");
        }

        return mActionContext;
    }

    protected abstract void execute();

    public void execute(ActionContext actionContext) {
        mActionContext = actionContext;
        execute();
    }

    public Fragment getTargetFragment() {
        return mTargetFragment;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    public void setTargetFragment(Fragment targetFragment, int requestCode) {
        mTargetFragment = targetFragment;
        mRequestCode = requestCode;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public Bundle initArguments() {
        // Creates the bundle on first call and returns the same one afterwards, so callers can add
        // arguments step by step; until then getArguments() returns null.
        mArguments = mArguments != null ? mArguments : new Bundle();
        return mArguments;
    }
}
