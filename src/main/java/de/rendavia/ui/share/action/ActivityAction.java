/*
 * Launches an activity for a result: the subclass builds the Intent, any arguments become its
 * extras, and the context starts it with the request code.
 */
package de.rendavia.ui.share.action;

import android.content.Intent;
import android.os.Bundle;

public abstract class ActivityAction extends Action {

    protected ActivityAction() {
    }

    @Override
    protected void execute() {
        Intent intent = createIntent();

        Bundle arguments = getArguments();
        if (arguments != null) {
            intent.putExtras(arguments);
        }

        getActionContext().startActivityForResult(intent, getRequestCode());
    }

    protected abstract Intent createIntent();
}
