/*
 * An options screen for services, titled with the services headline and built from the option file
 * named service_options. It removes the services entry from the options menu and can be shown
 * without authentication.
 */
package de.rendavia.mticket.options;

import android.view.Menu;
import android.view.MenuInflater;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.tickeos.mobile.android.R;

public class ServiceOptionFragment extends BaseOptionFragment
{
    public static final String TAG = ServiceOptionFragment.class.getSimpleName();

    private static final String FALLBACK_FILE_NAME = "service_options";

    @Override
    protected void setupNavigation()
    {
        super.setupNavigation();
        getNavigationController().setTitle(mActivity.getResources().getString(R.string.headline_services));
    }

    @Override
    protected OptionStructure getOptionStructure()
    {
        BackendManager.getCurrentBackend();
        Backend.getNullStringD();
        // Passes null as the first argument, so the fallback file name is the only name given.
        return super.readOptionFile(null, FALLBACK_FILE_NAME);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        menu.removeItem(R.id.tickeos_main_menu_services);
    }

    @Override
    public boolean isAuthenticationRequired()
    {
        return false;
    }
}
