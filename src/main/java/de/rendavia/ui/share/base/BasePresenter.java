/*
 * Presenter base that holds a view reference and implements every Lifecycle callback as a no-op,
 * so subclasses override only the callbacks they need.
 */
package de.rendavia.ui.share.base;

import android.os.Bundle;

import de.rendavia.ui.share.lifecycle.Lifecycle;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Inject;

public class BasePresenter<V> implements Presenter<V>, Lifecycle {

    private V mView;

    /**
     * Marked for injection, so injecting a presenter registers it with whichever LifecycleManager
     * is supplied.
     */
    @Inject
    public void registerLifecycle(LifecycleManager manager) {
        manager.register(this);
    }

    @Override
    public V getView() {
        return mView;
    }

    @Override
    public void setView(V view) {
        mView = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveState(Bundle out) {

    }

    @Override
    public void onRestoreState(Bundle in) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

}
