package de.rendavia.ui.share.action.provider;

import android.content.Intent;

import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActivityAction;

/**
 * An {@link de.rendavia.ui.share.action.ActionProvider} that creates an {@link ActivityAction} when
 * calling {@link #get()}.
 *
 */
public abstract class SimpleActivityActionProvider extends SimpleActionProvider {

    public SimpleActivityActionProvider(String key) {
        super(key);
    }

    @Override
    public Action get() {
        // Every call to get() builds a new action. Unlike the fragment providers, it passes no
        // key.
        return new ActivityAction() {
            @Override
            protected Intent createIntent() {
                // The outer-qualified call is needed: unqualified, it would hit the action's own
                // createIntent and recurse.
                return SimpleActivityActionProvider.this.createIntent();
            }
        };
    }

    /**
     * Creates an {@link Intent} for starting an Activity.
     *
     * @return The Activity Intent.
     */
    protected abstract Intent createIntent();
}
