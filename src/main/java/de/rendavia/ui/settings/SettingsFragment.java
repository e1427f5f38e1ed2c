/*
 * Settings screen whose layout holds a container. Child fragments from the injected settings
 * FragmentListFactory are added to that container in list order.
 */
package de.rendavia.ui.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.account.FragmentListFactory;
import de.rendavia.ui.share.base.BaseFragment;

import javax.inject.Inject;
import javax.inject.Named;

public class SettingsFragment extends BaseFragment {

    @Inject
    @Named("settings")
    FragmentListFactory mFragmentListFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getText(R.string.ems_eos_settings_title));

        // Children are added only on first creation. After a recreate the child fragment manager
        // restores them itself, and adding them again would duplicate each one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : mFragmentListFactory.createFragments()) {
                transaction.add(R.id.fragment_container, fragment);
            }
            // commit schedules the transaction instead of running it at once, so the children
            // attach to R.id.fragment_container after the view from onCreateView exists.
            transaction.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ems_eos_settings_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
