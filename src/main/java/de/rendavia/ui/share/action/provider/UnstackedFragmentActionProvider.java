package de.rendavia.ui.share.action.provider;

import androidx.fragment.app.Fragment;

import de.rendavia.ui.share.action.Action;

/**
 * An {@link de.rendavia.ui.share.action.ActionProvider} that creates a Fragment using {@link #createFragment()}
 * and adds it to the fragment manager when the action created by {@link #get()} is executed.
 *
 */
public abstract class UnstackedFragmentActionProvider extends SimpleActionProvider {
    public UnstackedFragmentActionProvider(String key) {
        super(key);
    }

    @Override
    public Action get() {
        return new Action() {
            @Override
            protected void execute() {
                // Each execution builds a new fragment and gives it this action's arguments and
                // target before adding it.
                Fragment fragment = UnstackedFragmentActionProvider.this.createFragment();
                fragment.setArguments(getArguments());
                fragment.setTargetFragment(getTargetFragment(), getRequestCode());
                // Added with no container view and no back stack entry, tagged with this
                // provider's key. The commit runs asynchronously.
                getActionContext().getFragmentManager()
                                  .beginTransaction()
                                  .add(fragment, UnstackedFragmentActionProvider.this.getKey())
                                  .commit();
            }
        };
    }

    /**
     * Creates the {@link Fragment} added by the created action.
     *
     * @return The Fragment.
     */
    protected abstract Fragment createFragment();
}
