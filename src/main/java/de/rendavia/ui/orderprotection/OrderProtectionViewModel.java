/*
 * Holds the order protection on/off preference and decides when to warn about an unsecured lock
 * screen. The preference is stored under SETTINGS_KEY_ORDER_PROTECTION in the injected
 * SharedPreferences and defaults to true. Each write also pushes the value to
 * orderProtectionEnabled. keyguardDialogShown starts false. It turns true when the user switches
 * protection on without a secure keyguard, and it is cleared on cancel or once the keyguard is
 * secure.
 */
package de.rendavia.ui.orderprotection;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import javax.inject.Inject;
import javax.inject.Named;

public class OrderProtectionViewModel extends ViewModel {

    public static final String SETTINGS_KEY_ORDER_PROTECTION = "SETTINGS_KEY_ORDER_PROTECTION";
    public static final boolean DEFAULT_ORDER_PROTECTION_VALUE = true;

    private static final String KEY_DIALOG_SHOWN = OrderProtectionViewModel.class.getName() + ".DIALOG_SHOWN";

    private final SharedPreferences mPreferences;
    private final Context mContext;
    private final MutableLiveData<Boolean> mOrderProtectionEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mKeyguardDialogShown = new MutableLiveData<>();

    @Inject
    OrderProtectionViewModel(@Named("safe_storage") SharedPreferences preferences, Context context) {

        mPreferences = preferences;
        mContext = context;
        mKeyguardDialogShown.setValue(false);
    }

    public void saveInstanceState(Bundle outState) {
        // Compares references, so true is stored for any value other than Boolean.FALSE; an
        // autoboxed false is that same cached instance.
        outState.putBoolean(KEY_DIALOG_SHOWN, mKeyguardDialogShown.getValue() != Boolean.FALSE);
    }

    public void restoreInstanceState(Bundle savedState) {
        // A missing key reads as false, so no dialog is restored.
        mKeyguardDialogShown.setValue(savedState.getBoolean(KEY_DIALOG_SHOWN));
    }

    public void onKeyguardDialogCanceled() {
        // The flag is cleared first so the following update resets the preference to false if the
        // keyguard is still not secure.
        mKeyguardDialogShown.setValue(false);
        updateOrderProtectionSetting();
    }

    /**
     * Secure keyguard: clear the dialog flag and publish the stored preference. Not secure and no
     * pending dialog: force the preference off. Not secure while the dialog is pending: the value
     * stays as the toggle left it.
     */
    public void updateOrderProtectionSetting() {
        if (isKeyguardSecure()) {
            mKeyguardDialogShown.setValue(false);
            mOrderProtectionEnabled.setValue(getOrderProtectionPreference());
        } else if (mKeyguardDialogShown.getValue() != Boolean.TRUE) {
            // if keyguard is not secured and dialog should not be shown, reset order protection setting
            setOrderProtectionPreference(false);
        }
    }

    public void toggleOrderProtection() {
        // Example: the stored value is false and the keyguard is not secure, so true is written
        // and the dialog flag is raised; cancelling that dialog writes false again.
        boolean newValue = !getOrderProtectionPreference();
        setOrderProtectionPreference(newValue);
        if (newValue && !isKeyguardSecure()) {
            mKeyguardDialogShown.setValue(true);
        }
    }

    public LiveData<Boolean> orderProtectionEnabled() {
        return mOrderProtectionEnabled;
    }

    public LiveData<Boolean> keyguardDialogShown() {
        return mKeyguardDialogShown;
    }

    private boolean getOrderProtectionPreference() {
        return mPreferences.getBoolean(SETTINGS_KEY_ORDER_PROTECTION, DEFAULT_ORDER_PROTECTION_VALUE);
    }

    private void setOrderProtectionPreference(boolean value) {
        mPreferences.edit().putBoolean(SETTINGS_KEY_ORDER_PROTECTION, value).apply();
        mOrderProtectionEnabled.setValue(value);
    }

    private boolean isKeyguardSecure() {
        KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as not secure.
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }
}
