/*
 * Shows a sign-up entry whose text, when tapped, runs whatever action the registry holds under
 * "register". It observes the login manager's uid so that the whole item is hidden whenever
 * someone is logged in.
 */
package de.rendavia.ui.account.item;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.core.sso.LoginManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment;

import java.util.Objects;

import javax.inject.Inject;

public class RegisterItemFragment extends BaseFragment {

    @Inject
    LoginManager mLoginManager;
    @Inject
    ActionRegistry mActionRegistry;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ems_eos_account_item_signup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = (TextView) view.findViewById(R.id.textView);
        // The registry lookup runs on each click, not once when the view is built.
        textView.setOnClickListener(v -> executeAction(mActionRegistry.get("register")));

        // only shown while nobody is logged in
        mLoginManager.loginUid().removeObservers(this);
        // A null uid means logged out, which makes the item VISIBLE; any uid makes it GONE.
        // requireNonNull throws if the observer fires while the fragment has no view.
        mLoginManager.loginUid().observe(this, uid -> Objects.requireNonNull(getView()).setVisibility(uid == null ? View.VISIBLE : View.GONE));
    }
}
