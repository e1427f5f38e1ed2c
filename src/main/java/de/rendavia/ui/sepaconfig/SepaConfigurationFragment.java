/*
 * Android fragment that shows the SEPA form (account holder, IBAN, BIC and an acceptance checkbox)
 * and acts as the view of the contract. onCreateView binds each input to a field delegate keyed by
 * the contract's idents and gives the delegates to the base form manager. It then makes the
 * presenter the form's event listener and passes the payment method from the arguments to the
 * presenter. The presenter drives the screen back through the view methods: progress dialog, field
 * focus, BIC hint, agreement text, error dialogs and finishing. Actions the presenter starts run
 * under a private domain, so only their results are routed back to receiveResult.
 */
package de.rendavia.ui.sepaconfig;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.payment.Agreement;
import de.rendavia.ui.sepaconfig.delegate.EosSepaFieldDelegate;
import de.rendavia.ui.sepaconfig.delegate.EosSepaFieldDelegateFactory;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.base.BaseFormFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.utils.LinkTransformationMethod;
import de.rendavia.ui.share.utils.ScrollViewUtils;
import de.rendavia.ui.share.utils.SoftInputUtils;
import de.rendavia.ui.share.widget.delegate.EosCheckboxDelegateFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SepaConfigurationFragment extends BaseFormFragment implements
        View.OnClickListener,
        SepaConfigurationContract.SepaConfigurationView {

    /**
     * Domain tag attached to every action started through executeActionForResult.
     * onDomainActionResult compares against it so that only those results reach the presenter.
     */
    private static final String DOMAIN_PRESENTER = SepaConfigurationFragment.class.getName() + ".PRESENTER";

    /**
     * Argument key. When true, the save button and the success dialog use the replace wording
     * instead of the add wording; if the key is absent the value is false.
     */
    public static final String EXTRA_IS_REPLACING = SepaConfigurationFragment.class.getName() + ".IS_REPLACING";

    @Inject
    SepaConfigurationContract.SepaConfigurationPresenter mPresenter;

    @Inject
    EosSepaFieldDelegateFactory mEosSepaFieldDelegateFactory;

    @Inject
    EosCheckboxDelegateFactory mEosCheckboxDelegateFactory;

    private ScrollView mScrollView;

    private EditText mEtAccountHolder;

    private EditText mEtIban;

    private EditText mEtBic;

    private Button mBtnSave;

    private ProgressDialog mProgressDialog;

    private CheckBox mCheckboxAcceptBox;

    private TextView mCheckboxAgreement;

    private ViewGroup mAgreementContainer;

    /**
     * Delegates in screen order: account holder, IBAN, BIC, acceptance. The list is set to null in
     * onDestroyView together with the form manager's reference.
     */
    private List<FieldDelegate> mFields;

    /**
     * Read from the arguments only when arguments exist; otherwise it stays false.
     */
    private boolean isReplacing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getText(R.string.ems_eos_payment_sepa_config_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ems_eos_sepaconfiguration_fragment, container, false);

        // A fresh list is built on every view creation, since onDestroyView sets the field to
        // null.
        mFields = new ArrayList<>();

        // Each block looks up the shared title, input and error ids inside its own container, so
        // the same ids resolve to different views for each field.
        LinearLayout layoutAccountHolder = root.findViewById(R.id.ems_eos_sepaconfiguration_input_accountholder);
        ((TextView) layoutAccountHolder.findViewById(R.id.tv_sepa_input_title)).setText(getText(R.string.ems_eos_payment_sepa_config_owner));
        mEtAccountHolder = layoutAccountHolder.findViewById(R.id.et_sepa_input);
        TextView tvAccountHolderError = layoutAccountHolder.findViewById(R.id.tv_sepa_input_error);
        mFields.add(mEosSepaFieldDelegateFactory.create(FIELD_ACCOUNT_HOLDER, mEtAccountHolder, tvAccountHolderError, EosSepaFieldDelegate.FIELD_NORMAL));

        LinearLayout layoutIban = root.findViewById(R.id.ems_eos_sepaconfiguration_input_iban);
        ((TextView) layoutIban.findViewById(R.id.tv_sepa_input_title)).setText(getText(R.string.ems_eos_payment_sepa_config_iban));
        mEtIban = layoutIban.findViewById(R.id.et_sepa_input);
        TextView tvIbanError = layoutIban.findViewById(R.id.tv_sepa_input_error);
        EosSepaFieldDelegate ibanField = mEosSepaFieldDelegateFactory.create(FIELD_IBAN, mEtIban, tvIbanError, EosSepaFieldDelegate.FIELD_IBAN);
        mFields.add(ibanField);

        LinearLayout layoutBic = root.findViewById(R.id.ems_eos_sepaconfiguration_input_bic);
        ((TextView) layoutBic.findViewById(R.id.tv_sepa_input_title)).setText(getText(R.string.ems_eos_payment_sepa_config_bic));
        mEtBic = layoutBic.findViewById(R.id.et_sepa_input);
        // Upper-case keyboard for the BIC only; the other inputs keep the layout's input type.
        mEtBic.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        TextView tvBicError = layoutBic.findViewById(R.id.tv_sepa_input_error);
        mFields.add(mEosSepaFieldDelegateFactory.create(FIELD_BIC, mEtBic,tvBicError, EosSepaFieldDelegate.FIELD_NORMAL));

        mAgreementContainer = (RelativeLayout) root.findViewById(R.id.ems_eos_sepaconfiguration_checkbox_accept_container);
        TextView tvAcceptTosError = root.findViewById(R.id.tv_sepa_checkbox_error);
        mCheckboxAgreement = root.findViewById(R.id.ems_eos_sepaconfiguration_checkbox_accept_label);
        mCheckboxAcceptBox = root.findViewById(R.id.ems_eos_sepaconfiguration_checkbox_accept_tos);
        mFields.add(mEosCheckboxDelegateFactory.create(FIELD_ACCEPT, mCheckboxAcceptBox, tvAcceptTosError, mAgreementContainer));
        // Tapping anywhere in the agreement row toggles the checkbox, not only tapping the box
        // itself.
        mAgreementContainer.setOnClickListener((view) -> mCheckboxAcceptBox.setChecked(!mCheckboxAcceptBox.isChecked()));

        mBtnSave = root.findViewById(R.id.btn_save);
        mBtnSave.setOnClickListener(this);

        mScrollView = root.findViewById(R.id.scrollview);

        // The view is attached and the form is wired before presentPayment runs, so any view or
        // form call the presenter makes from presentPayment reaches a fully built screen.
        mPresenter.setView(this);
        setFieldDelegates(mFields);
        getFormManager().setEventListener(mPresenter);

        // Without arguments no payment method reaches the presenter, and isReplacing stays false.
        if(getArguments() != null){
            String paymentMethod = getArguments().getString(ActionKeys.Extra.PAYMENT_METHOD);
            mPresenter.presentPayment(paymentMethod);
            isReplacing = getArguments().getBoolean(EXTRA_IS_REPLACING, false);
        }

        // The label is chosen after isReplacing has been read from the arguments.
        mBtnSave.setText(isReplacing ? R.string.ems_eos_payment_sepa_add_replace : R.string.ems_eos_payment_sepa_add);

        return root;
    }

    @Override
    public void onDestroyView() {
        // Delegates and the presenter's view reference are released before the base teardown, so
        // later callbacks don't touch destroyed views. The progress dialog is dismissed so its
        // window does not outlive the view.
        setFieldDelegates(null);
        mPresenter.setView(null);
        mFields = null;
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The keyboard is hidden only when the fragment is being removed, not on an ordinary
        // pause; getView can already be null at that point.
        if(isRemoving() && getView() != null){
            SoftInputUtils.hideSoftInput(getView());
        }
        super.onPause();
    }

    @Override
    protected void onDomainActionResult(String domain, int requestCode, int resultCode, Intent data) {
        super.onDomainActionResult(domain, requestCode, resultCode, data);
        // Base handling runs for every domain, but the presenter sees only results of actions it
        // started.
        if(DOMAIN_PRESENTER.equals(domain)) {
            mPresenter.receiveResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void focusField(FieldIdent fieldIdent) {
        // Looks up the form manager's delegate for the ident. A field with no focus view is
        // ignored, so nothing scrolls and no keyboard opens.
        View focusView = getFormManager().getField(fieldIdent).getFocusView();
        if(focusView == null) {
            return;
        }
        ScrollViewUtils.smoothScrollToView(mScrollView, focusView);
        SoftInputUtils.showSoftInput(focusView);
    }

    @Override
    public void showOptionalHintOnBicField(boolean visible) {
        // When visible, the hint marks the BIC as optional; an empty string removes the hint.
        mEtBic.setHint(visible ? getText(R.string.ems_eos_payment_sepa_bic_optional) : "");
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while the fragment is not started are dropped, so no save is
        // requested.
        if(!isStarted()){
            return;
        }
        if(v.getId() == R.id.btn_save){
            mPresenter.save(getFormManager());
        }
    }

    @Override
    public void showError(int errorCode, Throwable error) {
        // Codes 1 to 3 get a dialog with their own title and message. Any other code goes to the
        // base showError and returns early, before this dismiss listener is attached.
        ThemeDialog.Builder dialog = new ThemeDialog.Builder(getContext());
        dialog.setPositiveButton(R.string.ems_btn_ok, null);
        switch (errorCode) {
            case ERROR_PAYMENT_NOT_SUPPORTED:
                dialog.setTitle(R.string.ems_eos_payment_add_notsupported_title);
                dialog.setMessage(R.string.ems_eos_payment_add_notsupported_msg);
                break;
            case ERROR_TEMPORARILY_UNAVAILABLE:
                dialog.setTitle(R.string.ems_title_error);
                dialog.setMessage(R.string.ems_eos_payment_sepa_temporarily_unavailable_msg);
                break;
            case ERROR_NOT_FOUND:
                dialog.setTitle(R.string.ems_eos_customer_load_error_title);
                dialog.setMessage(R.string.ems_eos_payment_process_not_found);
                break;
            default:
                super.showError(errorCode, error);
                return;
        }
        dialog.setOnDismissListener((d) -> {
            // Dismissal is reported to the presenter only while the fragment is resumed.
            if(isResumed()) {
                mPresenter.onErrorDismissed(errorCode, error);
            }
        });
        dialog.show();
    }

    @Override
    protected void onErrorDismissed(int errorCode, Throwable error, int requestCode) {
        mPresenter.onErrorDismissed(errorCode, error);
    }

    @Override
    public void finishSuccessfully(Intent data) {
        // The OK result is returned at once. The fragment itself finishes only when the
        // confirmation dialog is dismissed, whether by its button or otherwise.
        returnResult(Activity.RESULT_OK, data);
        ThemeDialog.Builder dialog = new ThemeDialog.Builder(getContext());
        dialog.setTitle(isReplacing ? R.string.ems_eos_payment_add_dialog_sepa_title_replace : R.string.ems_eos_payment_add_dialog_sepa_title);
        dialog.setMessage(isReplacing ? R.string.ems_eos_payment_add_dialog_sepa_msg_replace : R.string.ems_eos_payment_add_dialog_sepa_msg);
        dialog.setOnDismissListener((di) -> finish());
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.show();
    }

    @Override
    public void finishWithFailure() {
        finish();
    }

    @Override
    public void setShowProgress(boolean show) {
        // A single dialog is created lazily and reused on later shows; hiding only dismisses it.
        // Cancelling the dialog, for example with the back key, asks the presenter to stop
        // progress.
        if(show) {
            if(mProgressDialog == null) {
                ProgressDialog dialog = new ProgressDialog(getContext());
                dialog.setIndeterminate(true);
                dialog.setCancelable(true);
                dialog.setMessage(getText(R.string.ems_eos_payment_adding_msg));
                dialog.setOnCancelListener((di) -> mPresenter.stopProgress());
                mProgressDialog = dialog;
            }
            mProgressDialog.show();
        }
        else if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void executeActionForResult(Action action, int requestCode) {
        // Every presenter action carries the private domain tag, so its result returns through
        // onDomainActionResult.
        executeDomainAction(action, DOMAIN_PRESENTER, requestCode);
    }

    @Override
    public void setAgreements(List<Agreement> agreements) {
        // An empty list hides the whole agreement row, checkbox included.
        if(agreements.isEmpty()) {
            mAgreementContainer.setVisibility(View.GONE);
        }
        else {
            SpannableStringBuilder text = new SpannableStringBuilder();
            for(Agreement agreement : agreements) {
                // Agreement texts are separated by a blank line: texts A and B become "A\n\nB",
                // with nothing before the first.
                if(text.length() > 0){
                    text.append("\n\n");
                }
                text.append(getText(agreement.getTextRes()));
            }
            mAgreementContainer.setVisibility(View.VISIBLE);
            mCheckboxAgreement.setText(text);
            // The link transformation and movement method make links in the agreement text
            // tappable. The label's click listener toggles the checkbox just as the container
            // does.
            mCheckboxAgreement.setTransformationMethod(new LinkTransformationMethod());
            mCheckboxAgreement.setMovementMethod(new LinkMovementMethod());
            mCheckboxAgreement.setOnClickListener((view) -> mCheckboxAcceptBox.setChecked(!mCheckboxAcceptBox.isChecked()));
        }
    }
}
