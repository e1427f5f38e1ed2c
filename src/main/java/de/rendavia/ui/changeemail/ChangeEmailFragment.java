/*
 * Screen where a signed-in user enters their password and a new e-mail address. The fragment wraps
 * each mapped input layout in a field delegate, registers itself with the injected presenter and
 * routes form events to it. Pressing the button passes the form to the presenter. The presenter
 * then calls back to show or hide a blocking progress dialog, show a success dialog, or leave
 * through the "account" action. The view, delegates and dialog are created in onCreateView and
 * released in onDestroyView.
 */
package de.rendavia.ui.changeemail;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionRegistry;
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

public class ChangeEmailFragment extends BaseFormFragment implements ChangeEmailContract.ChangeEmailView {

    /**
     * A LinkedHashMap keeps insertion order, so delegates are built password first, then e-mail.
     */
    private static final Map<FieldIdent, Integer> FIELD_VIEW_IDS;
    static {
        Map<FieldIdent, Integer> map = new LinkedHashMap<>();
        map.put(FIELD_PASSWORD, R.id.til_password);
        map.put(FIELD_NEW_EMAIL, R.id.til_email);
        FIELD_VIEW_IDS = Collections.unmodifiableMap(map);
    }

    @Inject
    ChangeEmailContract.ChangeEmailPresenter mPresenter;
    @Inject
    ActionRegistry mActionRegistry;
    @Inject
    EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory;
    private List<FieldDelegate> mFields;
    private ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getText(R.string.ems_eos_change_email_title));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ems_eos_account_change_email_fragment, container, false);

        mFields = new ArrayList<>();
        // A view that is missing (findViewById returns null) or is not an EosTextInputLayout fails
        // the instanceof check and gets no delegate, so that field would not take part in the
        // form.
        for (Map.Entry<FieldIdent, Integer> fieldViewId : FIELD_VIEW_IDS.entrySet()) {
            View fieldView = view.findViewById(fieldViewId.getValue());
            FieldIdent fieldIdent = fieldViewId.getKey();

            if (fieldView instanceof EosTextInputLayout) {
                FieldDelegate fieldDelegate = mEosTextInputLayoutFieldDelegateFactory
                    .create(fieldIdent, (EosTextInputLayout) fieldView);
                mFields.add(fieldDelegate);
            }
        }

        Button changeEmailButton = (Button) view.findViewById(R.id.btn_change_email);
        changeEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form manager itself is passed as the FormValues, so the presenter reads the
                // current field contents at the moment of the click.
                mPresenter.changeEmail(getFormManager());
            }
        });

        // The view is attached and the presenter made the event listener before the delegates are
        // installed, so field events are raised once fields exist and already reach a presenter
        // that has a view.
        mPresenter.setView(this);
        getFormManager().setEventListener(mPresenter);
        setFieldDelegates(mFields);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaching first makes the presenter drop its reference to this view, which is about to
        // be destroyed.
        mPresenter.setView(null);
        dismissProgressDialog();
        // Nulled so the next showProgressDialog builds a new dialog against the then-current
        // activity.
        mProgressDialog = null;
        setFieldDelegates(null);
        mFields = null;

        super.onDestroyView();
    }

    @Override
    public void closeView() {
        // Leaving the screen means running the registry's "account" action. The success dialog's
        // OK button also ends here.
        executeAction(mActionRegistry.get("account"));
    }

    @Override
    public void showSuccessDialog() {
        new ThemeDialog.Builder(getContext())
            .setTitle(R.string.ems_eos_change_email_title_success)
            .setMessage(R.string.ems_eos_change_email_confirmation_link_sent)
            .setPositiveButton(R.string.ems_btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    closeView();
                }
            })
            .show();
    }

    @Override
    public void showProgressDialog() {
        // The dialog is created lazily on first use and reused afterwards.
        if (mProgressDialog == null) {
            setupConfirmChangeEmailDialog();
        }

        mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    void setupConfirmChangeEmailDialog() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle("Changing E-Mail-Address");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled by the user, so it stays until the presenter calls
        // dismissProgressDialog or the view is destroyed.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
    }

}
