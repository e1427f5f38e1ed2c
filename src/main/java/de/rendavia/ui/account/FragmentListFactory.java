package de.rendavia.ui.account;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * AccountFragment adds the returned fragments to its container in list order.
 */
public interface FragmentListFactory {

    /**
     * Should return all registered Fragments for the {@link AccountFragment}.
     */
    List<Fragment> createFragments();

}
