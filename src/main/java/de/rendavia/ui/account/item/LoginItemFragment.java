/*
 * Shows a login entry that runs the registry's "login" action when tapped and is visible only
 * while the login uid is null.
 */
package de.rendavia.ui.account.item;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment;

import java.util.Objects;

import javax.inject.Inject;

public class LoginItemFragment extends BaseFragment {

	@Inject
	ActionRegistry mActionRegistry;
	@Inject
	LoginManager mLoginManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ems_eos_account_item_login, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// click listener
		final TextView textView = view.findViewById(R.id.textView);
		textView.setOnClickListener((v) -> executeAction(mActionRegistry.get("login")));
		// visibility observer
		mLoginManager.loginUid().removeObservers(this);
		// A null uid shows the entry and any uid hides it; the callback requires a live view, or
		// requireNonNull throws.
		mLoginManager.loginUid().observe(this, uid ->
			Objects.requireNonNull(getView()).setVisibility(uid == null ? View.VISIBLE : View.GONE)
		);
	}
}
