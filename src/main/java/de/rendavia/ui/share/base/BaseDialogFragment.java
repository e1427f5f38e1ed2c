/*
 * A dialog fragment that injects itself from its fragment context on attach and mirrors its own
 * lifecycle into a LifecycleManager, so subscribers see created, started and resumed and then the
 * same states in reverse. The bundle received in onCreate is kept and written back on save
 * together with the manager's state. It also provides an action context for running actions and
 * returns results through EmsFragmentUtils.
 */
package de.rendavia.ui.share.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDialogFragment;

import de.rendavia.core.client.injector.ComponentTarget;
import de.rendavia.core.client.injector.TargetingComponent;
import de.rendavia.ui.di.share.base.BaseDialogFragmentComponentBuilder;
import de.rendavia.ui.share.action.ActionContext;
import de.rendavia.ui.share.action.FragmentActionContext;
import de.rendavia.ui.share.container.EmsFragmentContext;
import de.rendavia.ui.share.container.EmsFragmentUtils;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

public class BaseDialogFragment extends AppCompatDialogFragment
        implements ComponentTarget<BaseDialogFragmentComponentBuilder<? extends TargetingComponent<?>>> {
    private final LifecycleManager mLifecycleManager = new LifecycleManager();
    private Bundle mState;

    private EmsFragmentContext mFragmentContext;

    @Override
    public void setupComponent(BaseDialogFragmentComponentBuilder<? extends TargetingComponent<?>> componentBuilder) {
        componentBuilder.fragment(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection and manager init happen on attach, before onCreate publishes the first
        // lifecycle state.
        getFragmentContext().inject(this);
        mLifecycleManager.init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mState = savedInstanceState;
        // The saved state is handed over before CREATED is published, so listeners reacting to
        // CREATED can already read it.
        mLifecycleManager.setSavedState(mState);
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_CREATED);
    }

    @Override
    public void onStart() {
        super.onStart();
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_STARTED);
    }

    @Override
    public void onResume() {
        super.onResume();
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_RESUMED);
    }

    @Override
    public void onPause() {
        // Pausing steps back one level to STARTED before the platform call, just as onStop steps
        // back to CREATED and onDestroy goes to DESTROYED.
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_STARTED);
        super.onPause();
    }

    @Override
    public void onStop() {
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_CREATED);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mLifecycleManager.publishLifecycle(LifecycleManager.LIFE_DESTROYED);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copying the bundle from onCreate keeps the earlier instance's entries across repeated
        // saves; the manager writes into the same bundle afterwards.
        if (mState != null) {
            outState.putAll(mState);
        }
        mLifecycleManager.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns a result from this fragment.
     *
     * @param resultCode The result code.
     * @param data       Data to deliver.
     */
    protected void returnResult(int resultCode, Intent data) {
        EmsFragmentUtils.returnResult(this, resultCode, data);
    }

    public LifecycleManager getLifecycleManager() {
        return mLifecycleManager;
    }

    public ActionContext getActionContext() {
        // A new FragmentActionContext is built on each call, wrapping this fragment and its
        // resolved fragment context.
        return new FragmentActionContext(this, getFragmentContext());
    }

    public EmsFragmentContext getFragmentContext() {
        // Resolved lazily on first use and then cached; setting null through setFragmentContext
        // makes the next call resolve it again.
        if (null == mFragmentContext) {
            mFragmentContext = EmsFragmentUtils.getFragmentContext(this);
        }
        return mFragmentContext;
    }

    public void setFragmentContext(EmsFragmentContext fragmentContext) {
        mFragmentContext = fragmentContext;
    }
}
