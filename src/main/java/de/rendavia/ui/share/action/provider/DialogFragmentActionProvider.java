package de.rendavia.ui.share.action.provider;

import androidx.fragment.app.DialogFragment;

import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.DialogFragmentAction;

/**
 * An {@link de.rendavia.ui.share.action.ActionProvider} that creates an {@link DialogFragmentAction} when calling {@link
 * #get()}.
 *
 */
public abstract class DialogFragmentActionProvider extends SimpleActionProvider {
    public DialogFragmentActionProvider(String key) {
        super(key);
    }

    @Override
    public Action get() {
        // Every call to get() builds a new action with this provider's key. The outer-qualified
        // call is needed: unqualified, it would hit the action's own createFragment and recurse.
        return new DialogFragmentAction(getKey()) {
            @Override
            protected DialogFragment createFragment() {
                return DialogFragmentActionProvider.this.createFragment();
            }
        };
    }

    /**
     * Creates the {@link DialogFragment} shown by the created action.
     *
     * @return The DialogFragment
     */
    protected abstract DialogFragment createFragment();
}
