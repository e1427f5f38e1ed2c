/*
 * Builds a themed dialog whose layout and theme come from attributes of the context theme. Builder
 * gathers the settings, and create() writes them straight into the dialog's fields, since no views
 * exist yet. onStart then finds the views and replays each field through its setter, which stores
 * the value and updates the view. The view-updating setters use references assigned in onStart, so
 * they take effect once the dialog has started. Clicks on both buttons land in onClick, which
 * dismisses the dialog and calls the matching listener.
 */
package de.rendavia.ui.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.common.ObjectUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.ems.ui.R;

/**
 * Generic dialog that tries to stay close to the official {@link android.app.AlertDialog} API.
 */
public class ThemeDialog extends Dialog implements View.OnClickListener {

    /**
     * Found in onStart; replaceCustomView clears it before adding a new view.
     */
    private ViewGroup mCustomViewContainer;
    @Nullable
    private CustomViewCreator mCustomViewCreator;
    /**
     * The stored texts, flags and listeners are what onStart reapplies each time the dialog
     * starts.
     */
    @Nullable
    private CharSequence mTitleText;
    @Nullable
    private CharSequence mMessageText;
    @Nullable
    private CharSequence mInputText;
    @Nullable
    private CharSequence mInputHint;
    @Nullable
    private CharSequence mPositiveText;
    @Nullable
    private CharSequence mNegativeText;
    @Nullable
    private DialogInterface.OnClickListener mPositiveListener;
    @Nullable
    private DialogInterface.OnClickListener mNegativeListener;
    private boolean mShowInputField;
    private boolean mShowProgress;
    /**
     * When true, either button dismisses the dialog before its listener runs. When false, a button
     * with a listener leaves the dialog open, for example so input can be checked first.
     */
    private boolean mDismissOnClickListener = true;

    /**
     * These view references stay null until onStart looks them up in the content layout.
     */
    private TextView mTvTitle;
    private TextView mTvMessage;
    private EditText mEditText;
    private ViewGroup mEditTextContainer;
    private View mProgress;
    private TextView mBtnPositive;
    private TextView mBtnNegative;

    public ThemeDialog(Context context) {
        super(context);
    }

    public ThemeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ThemeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void onClick(View v) {
        // button stays 0 for any other view id, and without a listener the click only dismisses.
        DialogInterface.OnClickListener listener = null;
        int button = 0;
        int id = v.getId();
        if (id == R.id.ems_btn_positive) {
            listener = mPositiveListener;
            button = DialogInterface.BUTTON_POSITIVE;
        } else if (id == R.id.ems_btn_negative) {
            listener = mNegativeListener;
            button = DialogInterface.BUTTON_NEGATIVE;
        }
        // Dismissal happens before the listener runs, so a listener that calls show() again
        // reopens the dialog rather than being undone.
        if (listener == null || mDismissOnClickListener) {
            dismiss();
        }
        if (listener != null) {
            listener.onClick(this, button);
        }
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        // These ids must exist in the layout set in create(); a missing one leaves a null that the
        // setters below dereference.
        mTvTitle = findViewById(R.id.ems_tv_title);
        mTvMessage = findViewById(R.id.ems_tv_message);
        mEditText = findViewById(R.id.ems_et_input);
        mEditTextContainer = findViewById(R.id.ems_container_edittext);
        mProgress = findViewById(R.id.ems_progress);
        mBtnPositive = findViewById(R.id.ems_btn_positive);
        mBtnNegative = findViewById(R.id.ems_btn_negative);
        mCustomViewContainer = findViewById(R.id.ems_custom_view_container);

        // Replays the stored state; each setter writes the same value back and sets text and
        // visibility.
        setTitle(mTitleText);
        setMessage(mMessageText);
        setShowInputField(mShowInputField);
        setShowProgress(mShowProgress);
        setPositiveButton(mPositiveText, mPositiveListener);
        setNegativeButton(mNegativeText, mNegativeListener);
        replaceCustomView(mCustomViewCreator);

        // Lets a long message scroll inside its text view.
        mTvMessage.setMovementMethod(new ScrollingMovementMethod());
        mEditText.setHint(mInputHint);
        mEditText.setText(SafeUtils.safe(mInputText));
        mBtnPositive.setOnClickListener(this);
        mBtnNegative.setOnClickListener(this);
    }

    public void setNegativeButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        mBtnNegative.setText(mNegativeText);
        // A listener without text still shows the button, with no label; when both are null the
        // button is hidden.
        boolean show = text != null || listener != null;
        mBtnNegative.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setPositiveButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        mBtnPositive.setText(mPositiveText);
        // Same rule as the negative button: the button is visible when either text or listener is
        // set.
        boolean show = text != null || listener != null;
        mBtnPositive.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        mTitleText = title;
        // Overrides Dialog.setTitle so that a null title hides the custom title view instead of
        // leaving it empty.
        if (title == null) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setMessage(@Nullable CharSequence message) {
        mMessageText = message;
        // Visibility depends only on null; an empty message still shows the view.
        mTvMessage.setVisibility(message != null ? View.VISIBLE : View.GONE);
        mTvMessage.setText(message);
    }

    public void showInputField(@Nullable CharSequence text) {
        // Turns on the input field and fills it; the text goes to the view only, not to
        // mInputText.
        setShowInputField(true);
        mEditText.setText(text);
    }

    public void setShowInputField(boolean showInputField) {
        mShowInputField = showInputField;
        mEditText.setVisibility(showInputField ? View.VISIBLE : View.GONE);
        // The field and its container are toggled together, and showing them focuses the field so
        // typing can start at once.
        mEditTextContainer.setVisibility(mShowInputField ? View.VISIBLE : View.GONE);
        if (showInputField) {
            mEditText.requestFocus();
        }
    }

    public void setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
        mProgress.setVisibility(mShowProgress ? View.VISIBLE : View.GONE);
    }

    public CharSequence getInputText() {
        // Returns the EditText's live Editable, so the value reflects typing done after the call.
        return mEditText.getText();
    }

    public void setInputText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setDismissOnClickListener(boolean dismissOnClickListener) {
        // Read only at click time, so it can change while the dialog is showing.
        mDismissOnClickListener = dismissOnClickListener;
    }

    /**
     * Change visibility of custom view container.
     *
     * @param show {@code true} to show the custom view container, {@code false} to hide it.
     */
    public void setShowCustomView(boolean show) {
        mCustomViewContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Replace current custom view by a new view.
     *
     * @param customViewCreator The new custom view creator, {@link CustomViewCreator#createView(LayoutInflater, ViewGroup)}
     *                          result can be null to remove the current custom view.
     */
    public void replaceCustomView(CustomViewCreator customViewCreator) {
        // Stored so onStart can rebuild the custom view after a restart.
        mCustomViewCreator = customViewCreator;

        View customView;
        if (mCustomViewCreator != null) {
            // The creator gets the container only as a layout root. This method adds the returned
            // view itself, so the creator has to return it unattached.
            customView = mCustomViewCreator.createView(LayoutInflater.from(getContext()), mCustomViewContainer);
        } else {
            customView = null;
        }

        // Old views are removed in both branches, so a null creator or a null result hides the
        // container and leaves it empty.
        if (customView != null) {
            mCustomViewContainer.removeAllViews();
            mCustomViewContainer.addView(customView);
            setShowCustomView(true);
        } else {
            mCustomViewContainer.removeAllViews();
            setShowCustomView(false);
        }
    }

    /**
     * Collects settings without touching any view. By default the dialog is cancelable and
     * dismisses on click, with no input field and no progress.
     */
    public static class Builder {
        private final Context mContext;
        @Nullable
        private CustomViewCreator mCustomViewCreator;
        private CharSequence mTitleText;
        private CharSequence mMessageText;
        private CharSequence mInputText;
        private CharSequence mInputHint;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        private boolean mShowInputField = false;
        private boolean mShowProgress = false;
        private boolean mDismissOnClickListener = true;
        private boolean mCancelable = true;

        public Builder(@NonNull Context context) {
            ObjectUtils.requireNonNull(context);
            mContext = context;
        }

        /**
         * The resource overloads use getText, which keeps any styling of the string, and then pass
         * on to the CharSequence form.
         */
        public Builder setTitle(int stringResId) {
            return setTitle(mContext.getText(stringResId));
        }

        public Builder setTitle(CharSequence title) {
            mTitleText = title;
            return this;
        }

        public Builder setMessage(int stringResId) {
            return setMessage(mContext.getText(stringResId));
        }

        public Builder setMessage(CharSequence message) {
            mMessageText = message;
            return this;
        }

        public Builder setInputHint(int stringResId) {
            return setInputHint(mContext.getText(stringResId));
        }

        public Builder setInputHint(CharSequence hint) {
            mInputHint = hint;
            return this;
        }

        public Builder setInputText(int stringResId) {
            return setInputText(mContext.getText(stringResId));
        }

        public Builder setInputText(CharSequence text) {
            mInputText = text;
            return this;
        }

        public Builder setShowInputField(boolean showInputField) {
            mShowInputField = showInputField;
            return this;
        }

        public Builder setPositiveButton(int stringResId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getText(stringResId), listener);
        }

        /**
         * Text and listener are stored as a pair; null for both hides the button once the dialog
         * starts.
         */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int stringResId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getText(stringResId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            mOnCancelListener = onCancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            mOnDismissListener = onDismissListener;
            return this;
        }

        public Builder setShowProgress(boolean showProgress) {
            mShowProgress = showProgress;
            return this;
        }

        public Builder setDismissOnClickListener(boolean dismissOnClickListener) {
            mDismissOnClickListener = dismissOnClickListener;
            return this;
        }

        public Builder setCustomViewCreator(@Nullable CustomViewCreator customViewCreator) {
            mCustomViewCreator = customViewCreator;
            return this;
        }

        /**
         * Calling show() on the new dialog triggers onStart, which is where the stored settings
         * reach the views.
         */
        public ThemeDialog show() {
            ThemeDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public ThemeDialog create() {
            final TypedValue typedValue = new TypedValue();
            // The resolved resource id of alertDialogTheme becomes the dialog's theme.
            mContext.getTheme().resolveAttribute(R.attr.alertDialogTheme, typedValue, true);
            int theme;
            theme = typedValue.resourceId;

            ThemeDialog dialog = new ThemeDialog(mContext, theme);
            // Fields are set directly rather than through setters, because the setters reach into
            // views that do not exist before onStart.
            dialog.mTitleText = mTitleText;
            dialog.mMessageText = mMessageText;
            dialog.mInputText = mInputText;
            dialog.mInputHint = mInputHint;
            dialog.mShowInputField = mShowInputField;
            dialog.mShowProgress = mShowProgress;
            dialog.mPositiveListener = mPositiveListener;
            dialog.mPositiveText = mPositiveText;
            dialog.mNegativeListener = mNegativeListener;
            dialog.mNegativeText = mNegativeText;
            dialog.mDismissOnClickListener = mDismissOnClickListener;
            dialog.mCustomViewCreator = mCustomViewCreator;
            // The same TypedValue is reused to resolve the layout attribute; the layout must
            // contain every id looked up in onStart.
            mContext.getTheme().resolveAttribute(R.attr.emsDialogLayout, typedValue, true);
            final int layoutId = typedValue.resourceId;
            dialog.setContentView(layoutId);
            // Cancelable and the cancel and dismiss listeners go straight to Dialog, which handles
            // them itself.
            dialog.setCancelable(mCancelable);
            dialog.setOnCancelListener(mOnCancelListener);
            dialog.setOnDismissListener(mOnDismissListener);
            return dialog;
        }
    }
}
