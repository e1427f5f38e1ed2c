/*
 * A checkbox item for the fingerprint confirmation preference, listed only for password logins.
 * The preference reads as true when unset, so the box starts ticked.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;

import de.rendavia.android.libesp.MobileShopAuthType;
import de.rendavia.android.libesp.MobileShopPrefKey;
import de.rendavia.android.libesp.PreferenceStore;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.tickeos.mobile.android.R;

public class FingerprintOptionItem extends BaseOptionItem
{
    private boolean mChecked;
    private final BaseOptionFragment mFragment;

    public FingerprintOptionItem(Context context, BaseOptionFragment fragment)
    {
        super(context, context.getString(R.string.tickeos_option_fingerprint), context
                .getString(R.string.tickeos_option_fingerprint_description));

        mChecked = PreferenceStore.getBoolean(context, MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);

        mFragment = fragment;
    }

    @Override
    public boolean isVisible(MobileShopAuthType type)
    {
        return type == MobileShopAuthType.USER_PASSWORD;
    }


    @Override
    public void onAction(BaseOptionFragment owner)
    {
        // Unticking stores false directly; ticking stores nothing here and hands over to the
        // fragment's enableFingerprint.
        if (mChecked)
        {
            PreferenceStore.putValue(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, false);
            mFragment.notifyListChanged();
        }
        else
        {
            mFragment.enableFingerprint();
        }
    }

    @Override
    public int getCheckboxState()
    {
        // Re-reads the preference on each draw, so values stored elsewhere show on the next
        // redraw.
        mChecked = PreferenceStore.getBoolean(getContext(), MobileShopPrefKey.CHECKBOX_FINGERPRINT_CONFIRMATION, true);
        return mChecked ? CHECK_CHECKED : CHECK_UNCHECKED;
    }
}
