/*
 * ActionContext backed by an Activity: navigation and Context come from the base class, and
 * activity launches go to the activity, so results return to its onActivityResult.
 */
package de.rendavia.ui.share.action;

import android.app.Activity;
import android.content.Intent;

import de.rendavia.ui.share.container.FragmentController;

public class ActivityActionContext extends BaseActionContext {
    private final Activity mActivity;

    public ActivityActionContext(Activity activity, FragmentController controller) {
        super(activity, controller);
        mActivity = activity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }
}
