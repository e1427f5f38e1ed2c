package de.rendavia.ui.share.container;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Start and pop flags share bit values: START_REPLACE_GROUP and POP_LEADER_ONLY are 1,
 * START_ALLOW_STATE_LOSS and POP_INCLUSIVE are 2. Each set means something only to its own method.
 * A tag is scoped to its group, so the same tag in two groups names different fragments.
 */
public interface FragmentController {

    /**
     * Don't stack the given fragment on existing fragments but replace all existing fragments with the same group.
     */
    int START_REPLACE_GROUP = 1 << 0;
    /**
     * Allow fragment transaction to be run after state is saved. This may lead to losing the fragment.
     */
    int START_ALLOW_STATE_LOSS = 1 << 1;

    /**
     * Also pop the found fragment itself.
     */
    int POP_INCLUSIVE = 1 << 1;
    /**
     * Abort going back if the first fragment of the group differs from the fragment to go back to.
     */
    int POP_LEADER_ONLY = 1 << 0;

    /**
     * Starts the fragment inside the container.
     *
     * @param fragment the new fragment to make current.
     * @param group    group name for the new fragment to be added to.
     * @param tag      optional tag name for the fragment to add, to later be able to find it again
     *                 through {@link FragmentManager#findFragmentByTag(String)}.
     * @param flags    flags for the way the fragment is started.
     */
    void startFragment(@NonNull Fragment fragment, @NonNull String group, @Nullable String tag, int flags);

    /**
     * Jumps back to the first occurrence of the fragment with the given group (and tag if not {@code null}).
     *
     * @param group the name of the group to which the fragment had been added.
     * @param tag   the tag name for the fragment that has been added before
     *              or {@code null} to accept any fragment with the given group.
     * @param flags flags for the way the back stack is popped.
     * @return true if a fragment has been popped, false if the group could not be found
     * (or refused to be closed if {@link EmsFragmentContext#POP_LEADER_ONLY} was set).
     */
    boolean popBackStack(@NonNull String group, @Nullable String tag, int flags);

    /**
     * Allows to directly access the underlying {@link FragmentManager}.
     *
     * @return fragment manager for this context.
     */
    FragmentManager getFragmentManager();

}
