package de.rendavia.ems;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Helper functions for drawer fragments.
 */
public class DrawerFragmentFunctions {

    private DrawerFragmentFunctions() {
        // intentionally left blank
    }

    /**
     * Closes the drawers of the hosting activity if it is a FragmentHostActivity.
     *
     * @param f A fragment which is attached in a Drawer
     */
    public static void closeDrawer(final Fragment f) {
        // getActivity() is null when the fragment is detached. The instanceof check then fails, so
        // nothing happens.
        FragmentActivity activity = f.getActivity();
        // Hosts other than FragmentHostActivity are silently ignored.
        if (activity instanceof FragmentHostActivity) {
            ((FragmentHostActivity) activity).closeDrawers();
        }
    }

}
