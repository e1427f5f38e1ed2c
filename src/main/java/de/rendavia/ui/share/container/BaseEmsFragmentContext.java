/*
 * Handles the container-independent part of a fragment context. Dependency injection and the start
 * signal both go through the application component held by ClientConfig. A lazily created listener
 * list receives the stack-change notifications that subclasses raise through
 * notifyFragmentStackChanged.
 */
package de.rendavia.ui.share.container;

import androidx.annotation.NonNull;

import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.client.ClientConfig;

import java.util.ArrayList;
import java.util.Collection;

public abstract class BaseEmsFragmentContext implements EmsFragmentContext {

    /**
     * Created on the first addListener call, so until then it stays null and notifying does
     * nothing.
     */
    private ArrayList<Listener> mListeners;

    @Override
    public void inject(@NonNull Object target) {
        ClientConfig.getApplicationComponent().injectorMap().inject(target);
    }

    @Override
    public void start() {
        Collection<ApplicationFocusListener> focusListeners = ClientConfig.getApplicationComponent().focusListeners();
        for (ApplicationFocusListener focusListener : focusListeners) {
            focusListener.onApplicationFocus();
        }
    }

    @Override
    public void addListener(Listener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    protected void notifyFragmentStackChanged() {
        if (mListeners != null) {
            // The loop runs from the last index down, so a listener that removes itself in its
            // callback does not make the lower entries still to be visited shift or get skipped.
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                Listener listener = mListeners.get(i);
                listener.onFragmentStackChanged();
            }
        }
    }
}
