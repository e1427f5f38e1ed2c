package de.rendavia.ems;

import androidx.fragment.app.Fragment;

/**
 * A provider for the drawer fragment.
 */
public interface DrawerFragmentProvider {

    /**
     * Provides a drawer fragment.
     *
     * @return The Fragment containing the drawer
     */
    Fragment getDrawerFragment();
}
