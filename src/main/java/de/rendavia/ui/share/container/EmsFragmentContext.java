package de.rendavia.ui.share.container;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface EmsFragmentContext extends FragmentController {

    /**
     * Signals that the container has started.
     */
    void start();

    /**
     * Injects dependencies into the given target.
     *
     * @param target target to inject.
     */
    void inject(@NonNull Object target);

    /**
     * Indicates that the Activity's fragment was finished so that the container can react (go back or close).
     */
    void finishCurrentFragment();

    /**
     * Indicates if there is at least one fragment on the stack.
     */
    boolean hasFragmentOnStack();

    /**
     * Returns the group of the top-most fragment.
     */
    @Nullable
    String getCurrentGroup();

    void setTitle(@NonNull CharSequence title);

    void addListener(@NonNull Listener listener);

    /**
     * Removing a listener that was never added does nothing.
     */
    void removeListener(@NonNull Listener listener);

    /**
     * Called after the fragment stack changes, including when the root fragment is started or
     * state is restored.
     */
    interface Listener {
        void onFragmentStackChanged();
    }

}
