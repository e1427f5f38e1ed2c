/*
 * Shows a dialog fragment built by the subclass. The dialog gets the action's arguments and its
 * target fragment with the request code, then is shown through the context's fragment manager
 * under the tag.
 */
package de.rendavia.ui.share.action;

import androidx.fragment.app.DialogFragment;

public abstract class DialogFragmentAction extends Action {
    private String mTag;

    /**
     * With this constructor the tag stays null, so the dialog is shown without a tag.
     */
    public DialogFragmentAction() {
    }

    public DialogFragmentAction(String tag) {
        mTag = tag;
    }

    @Override
    protected void execute() {

        DialogFragment dialogFragment = createFragment();
        dialogFragment.setArguments(getArguments());
        dialogFragment.setTargetFragment(getTargetFragment(), getRequestCode());
        dialogFragment.show(getActionContext().getFragmentManager(), mTag);
    }

    protected abstract DialogFragment createFragment();
}
