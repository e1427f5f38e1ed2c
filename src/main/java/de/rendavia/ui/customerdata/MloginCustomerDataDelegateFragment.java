/*
 * Opens the MLogin portal overview once while this fragment is shown, and removes the fragment
 * when the portal returns or an error is dismissed. onResume starts the portal only when an access
 * token exists and otherwise shows a not-logged-in error. The started flag is saved in the
 * instance state, so a recreated fragment does not open the portal a second time. The result
 * arrives in onReceivedResult, where a non-OK result carrying data is shown as an error before the
 * fragment removes itself.
 */
package de.rendavia.ui.customerdata;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.mlogin.MloginManager;
import de.rendavia.ui.mlogin.MloginChannelListener;
import de.rendavia.ui.share.base.BaseFragment;
import de.elnovel.mlogin.MLoginService;
import de.elnovel.mlogin.nativeui.MNativeException;

import javax.inject.Inject;

/**
 * Fragment, mit dessen Hilfe man bei Bedarf MLogin starten kann, um die Kundendaten in das Web bearbeiten zu lassen.
 */
public class MloginCustomerDataDelegateFragment extends BaseFragment {

    /**
     * Request code that routes the portal's result back into onReceivedResult instead of the base
     * class handler.
     */
    private static final int REQUEST_MLOGIN = 4;

    private boolean mStarted = false;
    private boolean mHaveResult = false;

    @Inject
    MloginManager mMloginManager;
    @Inject
    MLoginService mMloginService;
    @Inject
    MloginChannelListener mMloginChannelListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mStarted = savedInstanceState.getBoolean("started");
            mHaveResult = savedInstanceState.getBoolean("haveResult");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set before the activity starts, so a later onResume, such as the one after returning
        // from the portal, does not launch it again.
        if (!mStarted) {
            if (mMloginManager.getAccessToken() != null) {
                mStarted = true;
                Intent intent = mMloginService.makePortalOverviewIntent(requireContext());
                startActivityForResult(intent, REQUEST_MLOGIN);
            } else {
                // mStarted stays false here, so each resume without a token shows this error again
                // until the fragment is removed.
                showError(0, new NotLoggedInException());
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("started", mStarted);
        outState.putBoolean("haveResult", mHaveResult);

    }

    @Override
    protected void onReceivedResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_MLOGIN) {
            mHaveResult = true;
            handleMloginResult(resultCode, data);
            removeSelf();
        } else {
            super.onReceivedResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onErrorDismissed(int requestCode, @NonNull Throwable error, int errorCode) {
        // No matter what: Remove self from activity
        removeSelf();
    }

    private void removeSelf() {
        if (getFragmentManager() != null) {
            // Remove self
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    private void handleMloginResult(int resultCode, @Nullable Intent data) {
        // A non-OK result without data shows no error; the caller removes the fragment either way.
        if (resultCode != Activity.RESULT_OK) {
            if (data != null) {
                showError(0, MNativeException.Companion.fromIntent(data));
            }
        }
    }
}
