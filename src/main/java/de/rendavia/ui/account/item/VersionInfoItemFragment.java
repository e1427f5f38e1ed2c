/*
 * Shows one line of version text as an entry of the account list.
 */
package de.rendavia.ui.account.item;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.base.BaseFragment;

import javax.inject.Inject;

/**
 * Last entry of the account list: shows the version texts of the app and the shop library.
 */
public class VersionInfoItemFragment extends BaseFragment {

    /**
     * Must be injected before onViewCreated runs, or the toString() call there throws a
     * NullPointerException.
     */
    @Inject
    VersionInfo mVersionInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ems_eos_account_item_version_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The text is whatever VersionInfo.toString() yields, set once each time the view is
        // created.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.textView)).setText(mVersionInfo.toString());
    }
}
