/*
 * An option item whose label and action switch between logging in and out. For password and
 * TCONNECT logins with an active session it reads as logout and calls the listener's logoutUser;
 * in every other case it reads as login and calls loginUser. The description puts the account in
 * use above a fixed help text.
 */
package de.rendavia.mticket.options.items;

import android.content.Context;
import android.text.SpannableStringBuilder;

import de.rendavia.android.libesp.MobileShopAuthType;
import de.rendavia.mticket.common.AuthPreferences;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.tickeos.mobile.android.R;

public class LoginOptionItem extends BaseOptionItem
{
    public interface LoginOptionItemListener
    {
        public void loginUser();

        public void logoutUser();
    }

    /**
     * May be null, in which case onAction does nothing; setLoginItemListener replaces it.
     */
    private LoginOptionItemListener mListener;

    public LoginOptionItem(Context context, LoginOptionItemListener listener)
    {
        super(context, context.getString(R.string.tickeos_option_login), null);
        mListener = listener;
    }

    @Override
    public CharSequence getDescription()
    {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        MobileShopAuthType type = AuthPreferences.getAuthType(getContext());
        String descriptionText = getContext().getString(R.string.tickeos_options_login_description);
        String subjectText = null;

        // Password logins show the username only when one is stored, TCONNECT shows its account,
        // and other types show no account line.
        if (type == MobileShopAuthType.USER_PASSWORD)
        {
            if (AuthPreferences.isUsernameStored(getContext()))
            {
                subjectText = AuthPreferences.getUsername(getContext());
            }
        }
        else if (type == MobileShopAuthType.TCONNECT)
        {
            subjectText = AuthPreferences.getTconnectAccount(getContext());
        }

        if (subjectText != null)
        {
            builder.append(subjectText);
        }

        // The blank-line separator is added only when both parts are present. Example: account
        // user1 and a non-empty text give user1, two line breaks, then the text. An empty text
        // gives user1 alone, and no account gives the text alone.
        if (descriptionText.length() > 0)
        {
            if (builder.length() > 0)
            {
                builder.append("\n\n");
            }

            builder.append(descriptionText);
        }

        return builder;
    }

    public void setLoginItemListener(LoginOptionItemListener listener)
    {
        mListener = listener;
    }

    @Override
    public String getName()
    {
        // Reads the auth type and session state on every call, so the label follows logins and
        // logouts without rebuilding the item.
        final MobileShopAuthType authtype = AuthPreferences.getAuthType(getContext());

        if ((authtype == MobileShopAuthType.USER_PASSWORD || authtype == MobileShopAuthType.TCONNECT)
                && AuthPreferences.isLoggedIn(getContext()))
        {
            return getContext().getString(R.string.logout);
        }

        return getContext().getString(R.string.login);
    }

    @Override
    public void onAction(BaseOptionFragment owner)
    {
        final MobileShopAuthType authtype = AuthPreferences.getAuthType(getContext());

        if (mListener != null)
        {
            // Matches getName: password and TCONNECT with an active session go to logoutUser, and
            // every other case goes to loginUser.
            if ((authtype == MobileShopAuthType.USER_PASSWORD || authtype == MobileShopAuthType.TCONNECT)
                    && AuthPreferences.isLoggedIn(getContext()))
            {
                mListener.logoutUser();
            }
            else
            {
                mListener.loginUser();
            }
        }
    }
}
