/*
 * Routes activity launches through a Fragment, so results reach that fragment's onActivityResult;
 * navigation goes to the supplied controller.
 */
package de.rendavia.ui.share.action;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import de.rendavia.common.ObjectUtils;
import de.rendavia.ui.share.container.FragmentController;

public class FragmentActionContext extends BaseActionContext {

    private final Fragment mFragment;

    public FragmentActionContext(Fragment fragment, FragmentController fragmentController) {
        // getContext() is null while the fragment is detached, so build this only for an attached
        // fragment.
        super(ObjectUtils.requireNonNull(fragment.getContext()), fragmentController);
        mFragment = fragment;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mFragment.startActivityForResult(intent, requestCode);
    }
}
