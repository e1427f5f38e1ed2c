/*
 * Shows a single settings row with a switch for order protection and keeps it in step with
 * OrderProtectionViewModel. onCreate gets the view model through the injected factory and observes
 * its two LiveData values. The enabled flag drives the switch. The dialog flag shows or hides a
 * warning that the device has no secure lock screen. Clicks on the row go to the view model's
 * toggle, and each onStart asks it to re-read the setting. The dialog flag is saved into and
 * restored from the instance state, so the warning comes back after recreation.
 */
package de.rendavia.ui.orderprotection;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.dialog.ThemeDialog;

import java.util.Objects;

import javax.inject.Inject;

public class OrderProtectionItemFragment extends BaseFragment {

    private OrderProtectionViewModel mViewModel;
    private Switch mSwitch;
    private ThemeDialog mKeyguardDialog;
    @Inject
    ViewModelProvider.Factory mViewModelProviderFactory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getText(R.string.ems_eos_settings_title));
        // Scoped to this fragment, so the same view model survives configuration changes;
        // mViewModelProviderFactory must already be injected when onCreate runs.
        mViewModel = ViewModelProviders.of(this, mViewModelProviderFactory).get(OrderProtectionViewModel.class);
        // LiveData delivers to this owner only once it is started, which comes after
        // onViewCreated, so mSwitch is set by then; requireNonNull throws if a null value is ever
        // posted.
        mViewModel.orderProtectionEnabled().observe(this, orderProtectionEnabled -> mSwitch.setChecked(Objects.requireNonNull(orderProtectionEnabled)));
        mViewModel.keyguardDialogShown().observe(this, this::showKeyguardNotSecuredDialog);

        if (savedInstanceState != null) {
            // Putting back a saved true makes the dialog observer reopen the warning once the
            // fragment starts.
            mViewModel.restoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ems_eos_account_item_order_protection, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwitch = view.findViewById(R.id.orderProtectionSwitch);
        View clickableView = view.findViewById(R.id.clickableGroup);
        // The whole row takes the click, and the switch only mirrors the view model's value.
        clickableView.setOnClickListener(v -> mViewModel.toggleOrderProtection());
    }

    @Override
    public void onStart() {
        super.onStart();
        // setting could be changed in the system settings app
        mViewModel.updateOrderProtectionSetting();
    }

    @Override
    public void onStop() {
        // The dialog is kept while the fragment is merely stopped; dismissing here instead of
        // cancelling skips the cancel listener, so the view model's dialog flag is not changed.
        if (mKeyguardDialog != null && isRemoving()) {
            mKeyguardDialog.dismiss();
            mKeyguardDialog = null;
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mViewModel.saveInstanceState(outState);
    }

    /**
     * A false value closes and forgets the dialog; a true value builds one only if none is open,
     * so repeated true values do not stack dialogs.
     */
    public void showKeyguardNotSecuredDialog(final boolean show) {
        if (!show) {
            if (mKeyguardDialog != null) {
                mKeyguardDialog.dismiss();
                mKeyguardDialog = null;
            }
        } else {
            if (mKeyguardDialog == null) {
                final ThemeDialog.Builder builder = new ThemeDialog.Builder(getContext());

                String message = getString(R.string.ems_eos_settings_keyguard_not_secured_dialog_msg);

                Intent settingsIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                // The settings button and its extra message text are added only when some activity
                // can handle the security settings action.
                if (settingsIntent.resolveActivity(requireContext().getPackageManager()) != null) {
                    // The dialog flag stays true while the user is in settings; back in onStart,
                    // the update either clears it (keyguard now secure) or leaves protection on
                    // with the dialog still showing.
                    builder.setPositiveButton(R.string.ems_eos_settings_keyguard_not_secured_dialog_btn_settings, (dialog, which) -> startActivity(settingsIntent));
                    message += getString(R.string.ems_eos_settings_keyguard_not_secured_dialog_msg_with_settings);
                }
                // Cancel goes through the cancel listener to the view model, which clears its flag
                // and re-checks the keyguard; the dismiss listener forgets the dialog however it
                // closes.
                mKeyguardDialog = builder
                        .setTitle(R.string.ems_eos_settings_keyguard_not_secured_dialog_title)
                        .setMessage(message)
                        .setDismissOnClickListener(false)
                        .setNegativeButton(R.string.ems_btn_cancel, (dialog, which) -> dialog.cancel())
                        .setOnCancelListener(dialog -> mViewModel.onKeyguardDialogCanceled())
                        .setOnDismissListener(dialog -> mKeyguardDialog = null)
                        .show();
            }
        }
    }
}
