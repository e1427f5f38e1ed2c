/*
 * Reuses the login screen to check the user's stored credentials locally instead of logging in.
 * Anonymous buying, name editing, the register buttons and the stay-logged-in checkbox are turned
 * off, and the title comes from the fingerprint-enable string. When the user submits, doLogin
 * compares the input with CredentialStore. On a match it returns RESULT_OK and closes the screen;
 * otherwise it reports a 401 through the base class's wrong-login handling.
 */
package de.rendavia.mticket.options;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.android.libesp.CredentialStore;
import de.rendavia.mticket.fragment.context.FragmentContext;
import de.rendavia.mticket.fragment.login.AbstractLoginFragment;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.tickeos.mobile.android.R;

public class PasswordConfirmationFragment extends AbstractLoginFragment
{
    private static final String T_SCREEN = ".confirmPassword";

    /**
     * A public no-argument constructor, which Android needs to recreate a fragment.
     */
    public PasswordConfirmationFragment()
    {

    }

    public PasswordConfirmationFragment(FragmentContext context)
    {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTrackScreenIdent(T_SCREEN);
        setTrackLoginButtonSuffix(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Set before the base class builds the view; the calls after super act on the views it
        // created.
        setBuyAnonEnabled(false);

        View view = super.onCreateView(inflater, container, savedInstanceState);

        setAllowNameChange(false);
        hideRegisterButtons();
        if (mCheckboxStayLoggedIn != null)
        {
            mCheckboxStayLoggedIn.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    @Override
    public boolean isAuthenticationRequired()
    {
        return true;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        getNavigationController().setTitleRes(R.string.tickeos_title_fingerprint_enable);
    }

    @Override
    protected void doLogin(String login, String pass, boolean stayLoggedIn)
    {
        // No request is sent, so these reset the base screen's waiting state the way a finished
        // request would.
        onPostRequest();
        setViewEnabled(true);
        final String username = CredentialStore.getUsername(getActivity());
        final String password = CredentialStore.getPassword(getActivity());

        if (login.equals(username) && pass.equals(password))
        {
            deliverResult(Activity.RESULT_OK, null);
            getFragmentManager().popBackStack();
        }
        else
        {
            // A synthetic 401 status routes a mismatch into the same handling as a rejected server
            // login.
            onWrongAuth(new HttpResponseStatus(401));
        }
    }

    @Override
    protected void doAnonymousPurchase()
    {
        // Anonymous purchase is not offered on this screen.
        throw new UnsupportedOperationException();
    }
}
