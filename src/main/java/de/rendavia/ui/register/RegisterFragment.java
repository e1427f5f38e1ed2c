/*
 * The register screen inflates its layout, turns the email and password input layouts and the
 * terms checkbox into field delegates, and hands them to the base form manager. The injected
 * presenter is attached as view owner and form event listener in onCreateView and detached in
 * onDestroyView, so presenter calls only reach a live view. A click on the register button passes
 * the form manager to the presenter as the form values. The presenter then drives the progress
 * dialog and the timed form error text through the two view methods.
 */
package de.rendavia.ui.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.base.BaseFormFragment;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.widget.delegate.EosCheckboxDelegateFactory;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegate;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Register Fragment
 */
public class RegisterFragment extends BaseFormFragment implements View.OnClickListener, RegisterContract.RegisterView {

    @Inject
    RegisterContract.RegisterPresenter mPresenter;

    @Inject
    EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory;

    @Inject
    EosCheckboxDelegateFactory mEosCheckboxDelegateFactory;

    private View mBtnRegister;
    private TextView mTvFormError;
    private ViewGroup mAgreementContainer;
    private TextView mCheckboxAgreement;
    private CheckBox mCheckboxAcceptBox;
    private List<FieldDelegate> mFields;
    private ProgressDialog mProgressDialog;

    /**
     * Hides the form error text; triggerFormErrorMessage posts it with a delay, and onDestroyView
     * removes it before mTvFormError is nulled, because the runnable dereferences that field.
     */
    private final Runnable mErrorTimeoutRunnable = () -> mTvFormError.setVisibility(View.GONE);

    /**
     * LinkedHashMap keeps insertion order, so delegates are built email first, then password; the
     * terms checkbox is added separately after the loop.
     */
    private static Map<FieldIdent, Integer> FIELD_VIEW_IDS = new LinkedHashMap<>();

    static {
        FIELD_VIEW_IDS.put(RegisterContract.RegisterView.FIELD_EMAIL, R.id.til_email);
        FIELD_VIEW_IDS.put(RegisterContract.RegisterView.FIELD_PASSWORD, R.id.til_password);
    }

    private boolean mHadEmailInputFocus = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state means the fragment is being recreated, so onResume will not force focus
        // back onto the email field.
        if (savedInstanceState != null) {
            mHadEmailInputFocus = true;
        }

        setTitle(getText(R.string.ems_eos_register_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ems_fragment_register_eos, container, false);

        mTvFormError = view.findViewById(R.id.tv_form_error);

        // Terms acceptance checkbox
        mAgreementContainer = view.findViewById(R.id.ems_eos_toc_checkbox_accept_container);
        mCheckboxAgreement = view.findViewById(R.id.ems_eos_toc_checkbox_accept_label);
        mCheckboxAcceptBox = view.findViewById(R.id.ems_eos_toc_checkbox_accept_tos);
        // The container and the label both toggle the checkbox, so a tap anywhere on the row flips
        // it.
        mAgreementContainer.setOnClickListener(v -> mCheckboxAcceptBox.setChecked(!mCheckboxAcceptBox.isChecked()));
        final TextView tocErrorView = view.findViewById(R.id.tv_toc_checkbox_error);

        mBtnRegister = view.findViewById(R.id.btn_register);
        mBtnRegister.setOnClickListener(this);

        mFields = new ArrayList<>();
        for (Map.Entry<FieldIdent, Integer> entry : FIELD_VIEW_IDS.entrySet()) {
            EosTextInputLayout view1 = view.findViewById(entry.getValue());
            EosTextInputLayoutFieldDelegate fieldDelegate = mEosTextInputLayoutFieldDelegateFactory.create(entry.getKey(), view1);
            mFields.add(fieldDelegate);
        }

        // The checkbox delegate also gets the error text view and the container, which leaves the
        // list ordered email, password, accept.
        mFields.add(mEosCheckboxDelegateFactory.create(FIELD_ACCEPT, mCheckboxAcceptBox, tocErrorView, mAgreementContainer));

        mCheckboxAgreement.setText(getText(R.string.ems_eos_register_agreement));
        // Makes links inside the agreement text clickable.
        mCheckboxAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        mCheckboxAgreement.setOnClickListener(v -> mCheckboxAcceptBox.setChecked(!mCheckboxAcceptBox.isChecked()));

        // The view and the event listener are attached here and detached again in onDestroyView.
        mPresenter.setView(this);
        getFormManager().setEventListener(mPresenter);

        setFieldDelegates(mFields);

        return view;
    }

    @Override
    public void onDestroyView() {

        getFormManager().setEventListener(null);
        mPresenter.setView(null);

        setFieldDelegates(null);
        // Removing the pending hide before mTvFormError is set to null keeps the runnable from
        // running against a null field.
        mTvFormError.removeCallbacks(mErrorTimeoutRunnable);

        mFields = null;
        mTvFormError = null;
        mBtnRegister = null;

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus is requested only once for a freshly created fragment, and the flag stops later
        // resumes from moving focus back to the email field.
        if (!mHadEmailInputFocus) {
            EosTextInputLayout ti = getView().findViewById(R.id.til_email);
            ti.requestFocus();
            mHadEmailInputFocus = true;
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment is not started are ignored.
        if (isStarted()) {
            mPresenter.startRegister(getFormManager());
        }
    }

    @Override
    public void showProgress(boolean show) {
        // Any open dialog is dismissed first, so repeated calls never stack dialogs;
        // showProgress(false) only closes the current one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (show) {
            // Indeterminate dialog created with cancelable set to false; its cancel listener stops
            // the presenter.
            mProgressDialog = ProgressDialog.show(getContext(), getText(R.string.ems_eos_register_title), getText(R.string.ems_eos_register_msg), true, false,
                    dialog -> mPresenter.stop());
        }
    }

    @Override
    public void triggerFormErrorMessage(int errorText) {
        mTvFormError.setVisibility(View.VISIBLE);
        mTvFormError.setText(errorText);
        // Removing the pending hide restarts the timer: a second error shown 3 seconds after the
        // first is hidden at 8 seconds rather than 5.
        mTvFormError.removeCallbacks(mErrorTimeoutRunnable);
        //Error message should disappear after 5 seconds.
        mTvFormError.postDelayed(mErrorTimeoutRunnable, 5000);
    }

}
