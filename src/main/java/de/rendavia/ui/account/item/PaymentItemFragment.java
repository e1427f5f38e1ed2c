/*
 * Shows a payments entry that runs the "payments_conditional" action on tap and is visible only
 * while a login uid exists. Its text follows the default payment. With a default it shows the
 * title plus a styled hint naming the payment. With payments but no default it shows the plain
 * title. With no payments it shows the title plus a styled no-payments hint.
 */
package de.rendavia.ui.account.item;

import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.utils.ThemeUtils;

import java.util.Objects;

import javax.inject.Inject;

public class PaymentItemFragment extends BaseFragment {

	@Inject
	LoginManager mLoginManager;
	@Inject
	ActionRegistry mActionRegistry;
	@Inject
	PaymentListConnector mPaymentListConnector;

	private TextView mTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ems_eos_account_item_payments, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mTextView = view.findViewById(R.id.textView);
		// Looks the action up on every tap, so the registry's current entry is used.
		mTextView.setOnClickListener((v) -> executeAction(mActionRegistry.get("payments_conditional")));

		// Bound to the view lifecycle, so the observer goes away with the view and needs no
		// removeObservers call, unlike the login observer below.
		mPaymentListConnector.defaultPayment()
				.observe(getViewLifecycleOwner(), paymentInfoItem -> {
					// A null item is split by the payment count: for example, 2 payments means a
					// default is just missing, so only the title is shown; 0 payments shows the
					// hint.
					if (paymentInfoItem != null) {
						setDefaultPayment(paymentInfoItem);
					} else if (mPaymentListConnector.getNumPayments() > 0) {
						hideDefaultPayment();
					} else {
						showNoPaymentRegistered();
					}
				});

		// This observer is bound to the fragment, which outlives its view, so earlier ones are
		// cleared first.
		mLoginManager.loginUid().removeObservers(this);
		mLoginManager.loginUid().observe(this, uid ->
				Objects.requireNonNull(getView()).setVisibility(uid != null ? View.VISIBLE : View.GONE)
		);
	}

	/**
	 * Builds two lines. If the title has 8 characters, start is 9 after the newline, and the span
	 * covers from 9 to the end of "hint + type, identity".
	 */
	public void setDefaultPayment(PaymentInfoItem paymentInfoItem) {
		Editable editable = new SpannableStringBuilder();
		editable.append(getText(R.string.ems_eos_account_btn_payments)).append("\n");

		// Records where the hint begins, so only the second line is greyed and shrunk.
		int start = editable.length();
		editable.append(getString(R.string.ems_eos_account_default_payment_hint));
		editable.append(paymentInfoItem.getTypeText())
				.append(", ")
				.append(paymentInfoItem.getIdentityText());
		setHintSpan(editable, start);

		mTextView.setText(editable);
	}

	public void showNoPaymentRegistered() {
		Editable editable = new SpannableStringBuilder();
		editable.append(getText(R.string.ems_eos_account_btn_payments)).append("\n");

		int start = editable.length();
		editable.append(getString(R.string.ems_eos_account_no_payments_registered_hint));
		setHintSpan(editable, start);

		mTextView.setText(editable);
	}

	/**
	 * Replaces any styled text with the plain title, dropping earlier spans.
	 */
	public void hideDefaultPayment() {
		mTextView.setText(R.string.ems_eos_account_btn_payments);
	}

	/**
	 * Styles from start to the current end, so it must run after all hint text has been appended.
	 * EXCLUSIVE_EXCLUSIVE keeps text appended later unstyled.
	 */
	private void setHintSpan(Editable editable, int start) {
		int color = ThemeUtils.getColor(requireContext(), R.attr.emsGreyTextColor, new TypedValue());
		editable.setSpan(new ForegroundColorSpan(color), start, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 0.875f draws the hint at 87.5% of the text size, for example 14sp becomes 12.25sp.
		editable.setSpan(new RelativeSizeSpan(0.875f), start, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
