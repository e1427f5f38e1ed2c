/*
 * Opens a fragment through the action context, optionally clearing the back stack first according
 * to the mode set with setAutoClear. execute() tries the clear first; if that pop reports success,
 * no new fragment is started. Otherwise the fragment is created and started, with options derived
 * from the same mode.
 */
package de.rendavia.ui.share.action;

import androidx.fragment.app.Fragment;

import de.rendavia.ui.share.container.FragmentController;

public abstract class FragmentAction extends Action {

    public static final int CLEAR_NONE = 0;
    public static final int CLEAR_RETURN = 1;
    public static final int CLEAR_GROUP = 2;
    public static final int CLEAR_GROUP_INCLUSIVE = 3;

    private String mAutoClearTag = null;
    private String mAutoClearGroup = null;
    private int mAutoClearBehavior = CLEAR_NONE;

    protected FragmentAction() {
    }

    public void setAutoClear(int autoClearBehavior, String acGroup, String acTag) {
        mAutoClearBehavior = autoClearBehavior;
        mAutoClearGroup = acGroup;
        mAutoClearTag = acTag;
    }

    @Override
    protected void execute() {
        // Clear fragment stack if declared
        if (tryAutoClear(mAutoClearBehavior, mAutoClearGroup, mAutoClearTag)) {
            return;
        }

        Fragment fragment = createFragment();
        fragment.setArguments(getArguments());
        int options = 0;

        // With CLEAR_GROUP the group is replaced and no target fragment is set; every other mode
        // links results back to the target fragment and request code.
        if (mAutoClearBehavior == CLEAR_GROUP) {
            options |= FragmentController.START_REPLACE_GROUP;
        } else {
            fragment.setTargetFragment(getTargetFragment(), getRequestCode());
        }

        if (mAutoClearBehavior == CLEAR_NONE) {
            options |= FragmentController.START_ALLOW_STATE_LOSS;
        }

        getActionContext().startFragment(fragment, mAutoClearGroup, mAutoClearTag, options);
    }


    private boolean tryAutoClear(int autoClearBehavior, String acGroup, String acTag) {

        if (autoClearBehavior == CLEAR_NONE) {
            return false;
        }

        // Example: with CLEAR_RETURN a successful pop to the matching entry ends execute() there.
        // CLEAR_GROUP_INCLUSIVE pops but always returns false, so a fresh fragment is still
        // started. setAutoClear does not check its value, so any mode outside 0 to 3 throws here,
        // when the action executes.
        switch (autoClearBehavior) {
            case CLEAR_RETURN:
                return getActionContext().popBackStack(acGroup, acTag, 0);
            case CLEAR_GROUP:
                return getActionContext().popBackStack(acGroup, acTag, FragmentController.POP_LEADER_ONLY);
            case CLEAR_GROUP_INCLUSIVE:
                getActionContext().popBackStack(acGroup, acTag, FragmentController.POP_INCLUSIVE);

                return false;
            default:
                throw new IllegalArgumentException();
        }
    }

    protected abstract Fragment createFragment();
}
