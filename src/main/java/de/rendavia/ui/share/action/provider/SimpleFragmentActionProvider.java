/*
 * Builds fragment-showing actions whose fragment comes from the subclass's createFragment and
 * whose auto-clear settings come from the provider. The fluent setters group, tag and autoClear
 * only store values, and get copies the current values into each new action, so configuration must
 * happen before get to affect the returned action.
 */
package de.rendavia.ui.share.action.provider;

import androidx.fragment.app.Fragment;

import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.FragmentAction;

/**
 * An {@link de.rendavia.ui.share.action.ActionProvider} that creates an {@link FragmentAction} when calling {@link
 * #get()}.
 *
 */
public abstract class SimpleFragmentActionProvider extends SimpleActionProvider {
    /**
     * With no setter called, a null group, a null tag and CLEAR_NONE are passed to setAutoClear
     * unchanged.
     */
    private String mAutoClearGroup = null;
    private String mAutoClearTag = null;
    private int mAutoClearBehavior = FragmentAction.CLEAR_NONE;

    public SimpleFragmentActionProvider(String key) {
        super(key);
    }

    public SimpleFragmentActionProvider group(String group) {
        mAutoClearGroup = group;
        return this;
    }

    /**
     * Replaces the group as well as the tag but leaves the clear behavior as it was.
     */
    public SimpleFragmentActionProvider tag(String group, String tag) {
        mAutoClearGroup = group;
        mAutoClearTag = tag;
        return this;
    }

    public SimpleFragmentActionProvider autoClear(int autoClearBehavior, String group,
            String tag) {
        mAutoClearBehavior = autoClearBehavior;
        mAutoClearGroup = group;
        mAutoClearTag = tag;
        return this;
    }

    @Override
    public Action get() {
        FragmentAction action = new FragmentAction() {
            @Override
            protected Fragment createFragment() {
                return SimpleFragmentActionProvider.this.createFragment();
            }
        };
        // Values are read at this moment, so later setter calls do not change actions already
        // returned.
        action.setAutoClear(mAutoClearBehavior, mAutoClearGroup, mAutoClearTag);
        return action;
    }

    /**
     * Creates the {@link Fragment} shown by the created action.
     *
     * @return The Fragment
     */
    protected abstract Fragment createFragment();
}
