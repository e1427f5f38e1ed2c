/*
 * Shows a themed dialog with an optional title, a scrollable message and one positive button,
 * built through a fluent Builder. The Builder only collects text and the click listener. create()
 * resolves the dialog theme, copies those values into the dialog's fields and sets the layout. The
 * layout's views are looked up in onStart, which pushes the stored values into them and wires the
 * button to onClick. The public setters use those views, so they need the dialog to have started
 * before they are called.
 */
package de.rendavia.ui.share.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import de.rendavia.common.ObjectUtils;
import de.rendavia.ems.ui.R;

public class SuccessDialog extends Dialog implements View.OnClickListener {

	/**
	 * The resource-id overloads resolve their text through the context at call time and store the
	 * resulting CharSequence.
	 */
	public static class Builder {

		private final Context mContext;
		private CharSequence mTitleText;
		private CharSequence mMessageText;
		private DialogInterface.OnClickListener mPositiveListener;
		private CharSequence mPositiveText;
		private boolean mDismissOnClickListener = true;
		private boolean mCancelable = true;

		public Builder(final Context context) {
			ObjectUtils.requireNonNull(context);
			mContext = context;
		}

		public Builder setTitle(final int titleResId) {
			return setTitle(mContext.getText(titleResId));
		}

		public Builder setTitle(final CharSequence title) {
			mTitleText = title;
			return this;
		}

		public Builder setMessage(final int messageResId) {
			return setMessage(mContext.getText(messageResId));
		}

		public Builder setMessage(final CharSequence message) {
			mMessageText = message;
			return this;
		}

		public Builder setPositiveButton(final int positiveTextResId, final DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getText(positiveTextResId), listener);
		}

		public Builder setPositiveButton(final CharSequence positiveText, final DialogInterface.OnClickListener listener) {
			mPositiveText = positiveText;
			mPositiveListener = listener;
			return this;
		}

		public Builder setCancelable(final boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public SuccessDialog show() {
			SuccessDialog dialog = create();
			dialog.show();
			return dialog;
		}

		public SuccessDialog create() {
			final TypedValue typedValue = new TypedValue();
			// The theme comes from the context's alertDialogTheme attribute. If that attribute
			// does not resolve, resourceId stays 0, which Dialog treats as a request for its
			// default theme.
			mContext.getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
			final int style = typedValue.resourceId;

			SuccessDialog dialog = new SuccessDialog(mContext, style);
			dialog.mTitleText = mTitleText;
			dialog.mMessageText = mMessageText;
			dialog.mPositiveListener = mPositiveListener;
			dialog.mPositiveText = mPositiveText;
			dialog.mDismissOnClickListener = mDismissOnClickListener;

			dialog.setContentView(R.layout.ems_eos_buy_ticket_success_dialog);

			dialog.setCancelable(mCancelable);

			return dialog;
		}
	}

	private TextView mBtnPositive;
	private CharSequence mTitleText;
	private CharSequence mMessageText;
	private CharSequence mPositiveText;
	private DialogInterface.OnClickListener mPositiveListener;
	private boolean mDismissOnClickListener = true;
	private TextView mTvTitle;
	private TextView mTvMessage;

	private SuccessDialog(final Context context, final int theme) {
		super(context, theme);
	}

	@Override
	public void onClick(final View v) {
		final DialogInterface.OnClickListener listener;
		final int which;
		if (v.getId() == R.id.ems_btn_positive) {
			listener = mPositiveListener;
			which = DialogInterface.BUTTON_POSITIVE;
		} else {
			listener = null;
			which = 0;
		}
		// With a listener, dismissal depends on mDismissOnClickListener; without one, the click
		// always dismisses. Dismissal happens before the listener runs, so when the flag is true
		// the listener sees an already dismissed dialog.
		if (listener != null) {
			if (mDismissOnClickListener) {
				dismiss();
			}
		} else {
			dismiss();
		}
		if (listener != null) {
			listener.onClick(this, which);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// The lookups run on every start, so the fields point at the views of the current content
		// layout, and the stored texts are applied again each time the dialog is shown.
		mTvTitle = findViewById(R.id.success_dialog_title);
		mTvMessage = findViewById(R.id.success_dialog_message);
		mBtnPositive = findViewById(R.id.ems_btn_positive);

		setTitle(mTitleText);
		setMessage(mMessageText);
		setPositiveButton(mPositiveText, mPositiveListener);
		mTvMessage.setMovementMethod(new ScrollingMovementMethod());
		mBtnPositive.setOnClickListener(this);
	}

	/**
	 * Overrides Dialog.setTitle without calling the base method, so the text goes to the layout's
	 * title view and not to the window title.
	 */
	@Override
	public void setTitle(final CharSequence title) {
		mTitleText = title;
		// A null title hides the view. A non-null title sets the text and shows the view.
		if (title == null) {
			mTvTitle.setVisibility(View.GONE);
		} else {
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}
	}

	public void setMessage(final CharSequence message) {
		mMessageText = message;
		// A null message hides the view, and setText(null) leaves it empty.
		mTvMessage.setVisibility(message != null ? View.VISIBLE : View.GONE);
		mTvMessage.setText(message);
	}

	public void setPositiveButton(final CharSequence positiveText, final DialogInterface.OnClickListener listener) {
		mPositiveText = positiveText;
		mPositiveListener = listener;
		mBtnPositive.setText(mPositiveText);
		// The button is visible when either value is set. With a null text and a listener, the
		// button shows with no label; with both null, it is hidden.
		final boolean visible = (mPositiveText != null) || (mPositiveListener != null);
		mBtnPositive.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
