/*
 * Shows the dialog that finishes an OAuth login after the browser redirect. onCreate hands the
 * redirect URI and request parameters from the arguments to the presenter first, because
 * onCreateDialog then asks the presenter whether the redirect was an error and builds either an
 * error dialog or a progress dialog. onStart asks the presenter to exchange the code, and the
 * presenter calls back removeSelf or removeSelfWithError when the exchange ends.
 */
package de.rendavia.ui.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.common.ThrowableUtils;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.base.BaseDialogFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;

import javax.inject.Inject;

public class OAuthDoneFragment extends BaseDialogFragment implements OAuthDoneContract.View {
    @Inject
    OAuthDoneContract.Presenter mPresenter;

    @Inject
    LoginManager mLoginManager;

    public OAuthDoneFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.setView(this);
        // Both stay null without arguments; the presenter then finds no auth code and treats the
        // redirect as an error.
        Uri oAuthResultUri = null;
        OAuthParameters oAuthParameters = null;
        Bundle args = getArguments();
        if (args != null) {
            oAuthResultUri = args.getParcelable(ActionKeys.Extra.RESULT_URL);
            oAuthParameters = args.getParcelable(ActionKeys.Extra.REQUEST_DATA);
        }
        mPresenter.presentRedirectUri(oAuthResultUri, oAuthParameters);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (mPresenter.isError()) {
            setCancelable(true);
            return new ThemeDialog.Builder(getContext())
                    .setTitle(R.string.ems_title_error)
                    .setMessage(mPresenter.getErrorMessage())
                    .setPositiveButton(R.string.ems_btn_ok, null)
                    .create();
        } else {
            ProgressDialog dialog = new ProgressDialog(getContext());
            dialog.setTitle(getText(R.string.ems_eos_login_title));
            dialog.setMessage(getText(R.string.ems_eos_login_msg));
            dialog.setIndeterminate(true);
            // Not cancelable while the code exchange runs, so only removeSelf or
            // removeSelfWithError closes it.
            setCancelable(false);
            return dialog;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.startOAuthLogin();
    }

    @Override
    public void removeSelf() {
        dismiss();
    }

    @Override
    public void removeSelfWithError(Throwable error, Uri resultUri) {
        // The error appears in a separate dialog, built from this fragment's context before it
        // dismisses itself, showing the error text and the redirect URI.
        new ThemeDialog.Builder(getContext())
                .setTitle(R.string.ems_title_error)
                .setMessage(ThrowableUtils.formatMessage(error) + "\nResult URL is " + resultUri)
                .setPositiveButton(R.string.ems_btn_ok, null)
                .show();
        dismiss();
    }
}
