/*
 * Hosts the password-change form and connects it to the presenter. onCreateView inflates the
 * layout and wraps each known input layout in a FieldDelegate. It then attaches itself to the
 * presenter and gives the presenter and the delegates to the form manager inherited from
 * BaseFormFragment. Save clicks read all field values and pass them to the presenter, and clicks
 * on the change-mail text ask it to open the email flow. The presenter answers through
 * showProgress, showPasswordChangeSuccess, showPasswordChangeFailure and executeAction.
 * onDestroyView undoes the setup and closes any open progress dialog.
 */
package de.rendavia.ui.changepassword;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.base.BaseFormFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Task fragment providing the ability to change the password of the current user.
 */
public class PasswordChangeFragment extends BaseFormFragment implements View.OnClickListener,
        ChangePasswordContract.PasswordChangeView {

    /**
     * Maps each field ident to the layout id of its input widget. Because a LinkedHashMap keeps
     * insertion order, delegates are created old password first, then new password. The map is
     * frozen as unmodifiable once the static block ends.
     */
    private static final Map<FieldIdent, Integer> FIELD_VIEW_IDS;

    static {
        final Map<FieldIdent, Integer> tempMap = new LinkedHashMap<>();
        tempMap.put(ChangePasswordContract.PasswordChangeView.FIELD_OLD_PASSWORD, R.id.til_old_password);
        tempMap.put(ChangePasswordContract.PasswordChangeView.FIELD_NEW_PASSWORD, R.id.til_new_password);
        FIELD_VIEW_IDS = Collections.unmodifiableMap(tempMap);
    }

    /**
     * Holds the delegates created in onCreateView. It is null between onDestroyView and the next
     * onCreateView.
     */
    private List<FieldDelegate> mFields;

    @Inject
    ChangePasswordContract.PasswordChangePresenter mPresenter;

    @Inject
    EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory;

    private TextView mTvChangeEmail;
    private ProgressDialog mProgressDialog;

    /**
     * Required empty public constructor.
     */
    public PasswordChangeFragment() {
        // no parameters are required
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getText(R.string.ems_eos_account_btn_credentials));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.ems_eos_account_change_password_fragment,
                container, false);
        root.findViewById(R.id.btn_save).setOnClickListener(this);

        mFields = new ArrayList<>();
        // Only views that are EosTextInputLayout get a delegate. A missing view (null) or a view
        // of another type is skipped silently, so mFields may hold fewer than two entries.
        for (final Map.Entry<FieldIdent, Integer> ident : FIELD_VIEW_IDS.entrySet()) {
            final View field = root.findViewById(ident.getValue());
            final FieldIdent fieldId = ident.getKey();
            if (field instanceof EosTextInputLayout) {
                mFields.add(mEosTextInputLayoutFieldDelegateFactory
                        .create(fieldId, (EosTextInputLayout) field));
            }
        }

        mTvChangeEmail = (TextView) root.findViewById(R.id.tv_change_mail);
        mTvChangeEmail.setOnClickListener(this);

        // The presenter gets this view before the form manager's listener is set and the delegates
        // are registered. Any form event raised during that registration therefore reaches a
        // presenter that already has a view.
        mPresenter.setView(this);
        // Attach form manager to presenter.
        getFormManager().setEventListener(mPresenter);
        setFieldDelegates(mFields);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Teardown reverses onCreateView: the delegates are released and the presenter is detached
        // before super.onDestroyView() runs.
        setFieldDelegates(null);
        mFields = null;
        mPresenter.setView(null);

        // ProgressDialog leaks the window if not closed beforehand
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        super.onDestroyView();
    }

    @Override
    public void executeAction(final Action action, final int requestCode) {
        if (requestCode != 0) {
            // Non-zero codes are shifted by BaseFormFragment.REQUEST_LAST, so requestCode 1 sets
            // the target with REQUEST_LAST + 1. The presenter's changeEmail passes 0, so no target
            // is set and no result comes back.
            action.setTargetFragment(this, requestCode + BaseFormFragment.REQUEST_LAST);
        }
        executeAction(action);
    }

    @Override
    public void onClick(final View v) {
        // Clicks that arrive while the fragment is not started are ignored, so no request or
        // dialog starts outside the started state.
        if (!isStarted()) {
            return;
        }

        if (v.getId() == R.id.btn_save) {
            // The form manager returns the values keyed by FieldIdent. The presenter lints them
            // before any request is made.
            final Map<FieldIdent, FieldValue> fields = getFormManager().getValues();
            mPresenter.changePassword(fields);
        } else if (v == mTvChangeEmail) {
            mPresenter.changeEmail();
        }
    }

    @Override
    public void showProgress(final boolean show) {
        // Any existing dialog is dismissed first. Two calls to showProgress(true) never stack
        // dialogs, and showProgress(false) only closes the current one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        if (show) {
            // The dialog is indeterminate and cancelable, with a null cancel listener. Cancelling
            // it hides the dialog without stopping the running request.
            mProgressDialog = ProgressDialog.show(getContext(),
                    getText(R.string.ems_eos_account_password_change_title),
                    getText(R.string.ems_eos_login_msg),
                    true,
                    true, null);
        }
    }

    @Override
    public void showPasswordChangeSuccess() {
        // Title and message use the same string resource, and the screen closes only when the
        // positive button is pressed.
        new ThemeDialog.Builder(getContext())
                .setTitle(R.string.ems_eos_account_password_change_confirmation)
                .setMessage(R.string.ems_eos_account_password_change_confirmation)
                .setPositiveButton(R.string.ems_btn_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void showPasswordChangeFailure() {
        // close without an error: the password may already have been changed
        finish();
    }
}
