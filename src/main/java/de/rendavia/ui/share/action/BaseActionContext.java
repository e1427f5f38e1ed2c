/*
 * Shared part of the ActionContext implementations: it keeps a Context and forwards startFragment,
 * popBackStack and getFragmentManager unchanged to the supplied controller. Only
 * startActivityForResult is left to subclasses, so the host that receives activity results depends
 * on the subclass, while fragment navigation is the same for all of them.
 */
package de.rendavia.ui.share.action;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import de.rendavia.ui.share.container.FragmentController;

public abstract class BaseActionContext implements ActionContext {
    private final Context mContext;
    private final FragmentController mFragmentController;

    public BaseActionContext(Context context, FragmentController fragmentController) {
        mContext = context;
        mFragmentController = fragmentController;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void startFragment(Fragment fragment, String group, String tag, int options) {
        mFragmentController.startFragment(fragment, group, tag, options);
    }

    @Override
    public boolean popBackStack(String group, String tag, int options) {
        return mFragmentController.popBackStack(group, tag, options);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return mFragmentController.getFragmentManager();
    }
}
