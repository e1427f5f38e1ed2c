package de.rendavia.ui.share.container;

import androidx.annotation.NonNull;

/**
 * Base interface for activity (or fragment) containers, whose content is managed by {@link EmsFragmentContext}.
 */
public interface EmsFragmentContainer {

    /**
     * Must not return null; fragments below this container resolve their context through it.
     */
    @NonNull
    EmsFragmentContext getEmsFragmentContext();

}
