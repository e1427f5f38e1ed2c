/*
 * A reusable list item whose icon, text, click behaviour and login-based visibility all come from
 * its arguments bundle. The two factory methods fill that bundle, one with an action name and one
 * with an Intent. onViewCreated reads it back to set the icon and text, wire the click, and
 * optionally observe the login uid. Because everything travels in the arguments, the configuration
 * is still present when the fragment is recreated.
 */
package de.rendavia.ui.account.item;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment;

import javax.inject.Inject;

public class SimpleActionItemFragment extends BaseFragment {
    /**
     * Keys are prefixed with the class name so they cannot clash with other argument keys in the
     * same bundle.
     */
    public static final String EXTRA_ICON = SimpleActionItemFragment.class.getName() + ".ICON";
    public static final String EXTRA_TEXT = SimpleActionItemFragment.class.getName() + ".TEXT";
    public static final String EXTRA_ACTION = SimpleActionItemFragment.class.getName() + ".ACTION";
    public static final String EXTRA_LOGIN_CONDITION = SimpleActionItemFragment.class.getName() + ".LOGIN_STATE";
    public static final String EXTRA_INTENT = SimpleActionItemFragment.class.getName() + ".INTENT";

    /**
     * Passing null for showOnLoggedIn leaves the login key out of the bundle, so the item stays
     * visible whatever the login state.
     */
    public static SimpleActionItemFragment newInstance(@DrawableRes int iconRes, @StringRes int textRes, String action, Boolean showOnLoggedIn) {
        SimpleActionItemFragment f = new SimpleActionItemFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ICON, iconRes);
        args.putInt(EXTRA_TEXT, textRes);
        args.putString(EXTRA_ACTION, action);
        if (showOnLoggedIn != null) {
            args.putBoolean(EXTRA_LOGIN_CONDITION, showOnLoggedIn);
        }
        f.setArguments(args);
        return f;
    }

    /**
     * When this Intent variant is used, onViewCreated finds EXTRA_INTENT and starts that activity
     * instead of looking up a registry action.
     */
    public static SimpleActionItemFragment newInstance(@DrawableRes int iconRes, @StringRes int textRes, Intent intent, Boolean showOnLoggedIn) {
        SimpleActionItemFragment f = new SimpleActionItemFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_ICON, iconRes);
        args.putInt(EXTRA_TEXT, textRes);
        args.putParcelable(EXTRA_INTENT, intent);
        if (showOnLoggedIn != null) {
            args.putBoolean(EXTRA_LOGIN_CONDITION, showOnLoggedIn);
        }
        f.setArguments(args);
        return f;
    }

    @Inject
    LoginManager mLoginManager;

    @Inject
    ActionRegistry mActionRegistry;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ems_eos_account_item_simple_action, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle extras = getArguments();

        // With no arguments, the view keeps its layout defaults and gets no click listener and no
        // login observer.
        if (extras != null) {
            TextView textView = (TextView) view.findViewById(R.id.textView);

            @DrawableRes int iconRes = extras.getInt(EXTRA_ICON, 0);
            // An icon id of 0 clears the start drawable. Using the relative variant places the
            // icon on the start side, so it moves to the right in right-to-left layouts.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(textView, iconRes != 0 ? ContextCompat.getDrawable(requireContext(), iconRes) : null, null, null, null);

            @StringRes int textRes = extras.getInt(EXTRA_TEXT, 0);
            // setText(0) would look up resource 0 and throw Resources.NotFoundException, so a
            // missing text is shown as an empty string.
            if (textRes == 0) {
                textView.setText("");
            } else {
                textView.setText(textRes);
            }

            // When both keys are present, the Intent wins. The Intent is read once here and reused
            // on every click.
            if (extras.containsKey(EXTRA_INTENT)) {
                Intent intent = (Intent) extras.getParcelable(EXTRA_INTENT);
                textView.setOnClickListener(v -> startActivity(intent));
            } else {
                // The action may be null if no action was stored; the registry lookup happens only
                // when the item is clicked.
                String action = extras.getString(EXTRA_ACTION);
                textView.setOnClickListener(v -> executeAction(mActionRegistry.get(action)));
            }

            // visible only while the login state matches the required one
            Boolean requiredLoginState = (Boolean) extras.get(EXTRA_LOGIN_CONDITION);
            // Old observers are removed even when no login condition is set, so a recreated view
            // never keeps a stale observer.
            mLoginManager.loginUid().removeObservers(this);
            if (requiredLoginState != null) {
                mLoginManager.loginUid().observe(this, uid -> {
                    // For example, with requiredLoginState true, a uid "abc" gives true == true
                    // and VISIBLE, while a null uid gives false == true and GONE.
                    view.setVisibility((uid != null) == requiredLoginState ? View.VISIBLE : View.GONE);
                });
            }
        }
    }
}
