/*
 * Runs the M-Login OAuth flow. On its first resume it launches the M-Login page for a result, and
 * a successful response hands the auth code and verifier to MloginOAuthDelegateViewModel. A
 * progress dialog follows the view model's progress flag. When the view model reports success or
 * error, or the page is cancelled, the fragment removes itself and runs the "account" action if no
 * fragment is left on the stack. mStarted, kept across recreation through the saved state, stops
 * the page from being launched twice.
 */
package de.rendavia.ui.mlogin;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.elnovel.mlogin.MLoginService;
import de.elnovel.mlogin.commons.MAuthException;
import de.elnovel.mlogin.commons.MAuthRequest;
import de.elnovel.mlogin.commons.MAuthResponse;
import de.elnovel.mlogin.commons.MOAuthPageConfig;

import java.util.Collections;

import javax.inject.Inject;

public class MloginOAuthDelegateFragment extends BaseFragment {

    /**
     * Request code that onReceivedResult uses to route the M-Login page result; any other code
     * goes to BaseFragment.
     */
    private static final int REQUEST_MLOGIN = 4;

    @Inject
    MLoginService mMloginService;
    @Inject
    ViewModelProvider.Factory mVmFactory;
    @Inject
    ActionRegistry mActionRegistry;

    private MloginOAuthDelegateViewModel mViewModel;

    /**
     * Kept so showProgress(false) or onDestroyView can dismiss it; it is null whenever no dialog
     * is shown.
     */
    private Dialog mProgressDialog;

    /**
     * Set when the M-Login page got started
     *
     * @see #onResume()
     */
    private boolean mStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so a login already running keeps reporting to
        // the fragment after a configuration change.
        mViewModel = ViewModelProviders.of(this, mVmFactory).get(MloginOAuthDelegateViewModel.class);
        mViewModel.getProgressVisible().observe(this, this::showProgress);
        // A null value is skipped; a Resource that is neither success nor error leaves the
        // fragment in place.
        mViewModel.getResult().observe(this, r -> {
            if (r == null) {
                return;
            }
            if (r.isSuccess()) {
                finish();
            } else if (r.isError()) {
                showError(r.getThrowable());
                finish();
            }
        });
        // Restoring the flag stops a recreated fragment from launching the M-Login page a second
        // time.
        if (savedInstanceState != null) {
            mStarted = savedInstanceState.getBoolean("started");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs again when the M-Login activity returns, so this flag lets the page start
        // at most once.
        if (!mStarted) {
            mStarted = true;
            // The request asks for an empty scope list, and the page colours come from the current
            // theme through getPageConfig.
            startActivityForResult(mMloginService.makeLoginIntent(
                    requireContext(),
                    new MAuthRequest.Builder()
                            .withScopes(Collections.emptyList())
                            .build(),
                    getPageConfig(getContext())),
                    REQUEST_MLOGIN);
        }
    }

    @Override
    public void onDestroyView() {
        // A dialog that is still showing is dismissed along with the view; resetting the field to
        // null lets a later showProgress(true) create a fresh one.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key must match the one read in onCreate.
        outState.putBoolean("started", mStarted);
    }

    @Override
    protected void doFinish() {
        // remove this fragment from stack
        requireFragmentManager().beginTransaction().remove(this).commit();

        // show account fragment if nothing else left behind
        if (!getFragmentContext().hasFragmentOnStack()) {
            executeAction(mActionRegistry.get("account"));
        }
    }

    @Override
    protected void onReceivedResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MLOGIN) {
            handleMloginResult(resultCode, data);
        } else {
            super.onReceivedResult(requestCode, resultCode, data);
        }
    }

    private static MOAuthPageConfig getPageConfig(Context context) {
        // One TypedValue serves both lookups of colorPrimary and colorPrimaryDark, so the M-Login
        // toolbars follow the app theme.
        TypedValue outValue = new TypedValue();

        return new MOAuthPageConfig.Builder()
                .withToolbarColor(ThemeUtils.getColor(context,
                        R.attr.colorPrimary, outValue))
                .withSecondaryToolbarColor(ThemeUtils.getColor(context,
                        R.attr.colorPrimaryDark, outValue))
                .build();
    }

    private void showProgress(boolean visible) {
        if (visible) {
            // Guards against stacking a second dialog when true is posted more than once.
            if (mProgressDialog == null) {
                ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.setTitle(getText(R.string.ems_eos_login_title));
                progressDialog.setMessage(getText(R.string.ems_eos_login_msg));
                progressDialog.setIndeterminate(true);
                // The user cannot dismiss the dialog; only a false progress value or onDestroyView
                // removes it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                mProgressDialog = progressDialog;
            }
        } else {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    private void handleMloginResult(int resultCode, Intent data) {
        // A null intent returns early, before any result-code check, and the fragment is not
        // finished.
        if (data == null) {
            return;
        }
        // The auth code and PKCE code verifier go to the view model; its result LiveData later
        // finishes the fragment.
        if (resultCode == Activity.RESULT_OK) {
            MAuthResponse response = MAuthResponse.Companion.fromIntent(data);
            mViewModel.startOAuthLogin(response.getAuthCode(), response.getCodeVerifier());
        } else if (resultCode == Activity.RESULT_CANCELED) {
            MAuthException exc = MAuthException.Companion.fromIntent(data);
            if (exc.getErrType() != MAuthException.Type.USER_CANCELED) {
                showError(0, new RuntimeException(exc.getErrType().toString()));
            }
            finish();
        }
    }
}
