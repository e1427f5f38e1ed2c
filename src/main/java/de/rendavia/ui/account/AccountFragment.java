/*
 * Builds the account screen. On first creation it fills the child container with the fragments
 * returned by an injected factory. If the arguments carry the registration-success flag, onStart
 * shows a one-time confirmation dialog. Whether that dialog was already shown is kept in the saved
 * instance state, so re-creation does not repeat it.
 */
package de.rendavia.ui.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

public class AccountFragment extends BaseFragment {

	/**
	 * Bundle key under which mRegisterSuccessShown survives re-creation.
	 */
	private static final String SAVE_REGISTER_SUCCESS_SHOWN = AccountFragment.class.getName() + ".REGISTER_SUCCESS_SHOWN";
	@Inject
	@Named("account")
	Provider<FragmentListFactory> mFragmentListFactoryProvider;
	@Inject
	@Named("base_url")
	String mBaseUrl;

	/**
	 * Set before the dialog is shown, restored in onCreate and saved in onSaveInstanceState.
	 */
	private boolean mRegisterSuccessShown;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getText(R.string.ems_eos_account_title));
		// Falls back to false on a fresh start, or when the key is absent from the bundle.
		mRegisterSuccessShown = savedInstanceState != null && savedInstanceState.getBoolean(SAVE_REGISTER_SUCCESS_SHOWN, false);
		// Runs only on first creation, because the child fragment manager restores earlier
		// children itself and adding them again would duplicate them.
		if (savedInstanceState == null) {
			// The factory is taken from its provider only here, at creation time, not during
			// injection.
			List<Fragment> fragmentList = mFragmentListFactoryProvider.get().createFragments();
			// Create Fragments
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			for (Fragment fragment : fragmentList) {
				transaction.add(R.id.fragment_container, fragment, null);
			}
			transaction.commit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ems_eos_account_fragment, container, false);
	}

    @Override
    public void onStart() {
        super.onStart();
        // The argument flag is never cleared, so mRegisterSuccessShown alone stops later onStart
        // calls from showing the dialog again.
        if (!mRegisterSuccessShown && getArguments() != null && getArguments().getBoolean(AccountContract.EXTRA_REGISTER_SUCCESS)) {
            // Show successful registration
            mRegisterSuccessShown = true;
            showRegisterSuccess();
        }
    }

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(SAVE_REGISTER_SUCCESS_SHOWN, mRegisterSuccessShown);
	}

	private void showRegisterSuccess() {
		new ThemeDialog.Builder(requireContext())
				.setTitle(R.string.ems_eos_account_registered_title)
				.setMessage(R.string.ems_eos_account_registered_message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
