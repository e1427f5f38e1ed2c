/*
 * Shows the logged-in person's name and account name in two text views. It observes both customer
 * data and the login uid. Each callback passes its new value together with the other source's
 * current value into updateCustomer, so the text always reflects the latest state of both. View
 * references are looked up in onViewCreated and dropped in onDestroyView.
 */
package de.rendavia.ui.account.item;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.core.customer.CustomerManager;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.model.sso.AccountData;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.base.BaseFragment;

import java.util.Objects;

import javax.inject.Inject;

public class CustomerInfoItemFragment extends BaseFragment {

	@Inject
	LoginManager mLoginManager;
	@Inject
	CustomerManager mCustomerManager;

	private TextView mTvPersonName;
	private TextView mTvAccountName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ems_eos_account_item_customer_info, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mTvPersonName = view.findViewById(R.id.tv_person_name);
		mTvAccountName = view.findViewById(R.id.tv_account_name);

		// Observers are bound to the fragment, which outlives its view, so old ones are removed
		// before each new view adds its own; otherwise callbacks would pile up.
		mCustomerManager.customerData().removeObservers(this);
		// requireNonNull makes a null resource emission throw instead of reaching updateCustomer.
		mCustomerManager.customerData().observe(this, customerDataResource ->
				updateCustomer(mLoginManager.isLoggedIn(), Objects.requireNonNull(customerDataResource)));

		mLoginManager.loginUid().removeObservers(this);
		mLoginManager.loginUid().observe(this, uid ->
				updateCustomer(uid != null, mCustomerManager.getCustomerDataResource()));
	}

	@Override
	public void onDestroyView() {
		// Drops references to the destroyed view hierarchy so the fragment does not keep it alive.
		mTvPersonName = null;
		mTvAccountName = null;
		super.onDestroyView();
	}

	/**
	 * Has three outcomes. When logged in with data, the name is combined from first and last name,
	 * and the account text uses the data's auth uid or else the login manager's. When logged in
	 * without data, only the auth uid is shown. When logged out, a fixed account-info text is
	 * shown. The name stays null, and so hidden, in the last two cases.
	 */
	private void updateCustomer(boolean isLoginAvailable, Resource<CustomerData> customerResource) {
		CustomerData customerData = customerResource.getValue();

		String personName = null;

		if (isLoginAvailable) {
			if (customerData != null) {
				String loginNameWeb = customerData.getAuthUid();

				personName = AccountData.getCombinedName(customerData.getFirstName(), customerData.getLastName());
				mTvAccountName.setText(loginNameWeb != null ? loginNameWeb : mLoginManager.getAuthUid());
			} else {
				// if no customer data is available, show auth id as fallback
				mTvAccountName.setText(mLoginManager.getAuthUid());
			}
		} else {
			mTvAccountName.setText(R.string.ems_eos_account_account_info);
		}

		mTvPersonName.setText(personName);
		mTvPersonName.setVisibility(personName != null ? View.VISIBLE : View.GONE);
	}
}
