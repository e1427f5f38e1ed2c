package de.rendavia.ui.di.settings;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;

import de.rendavia.ui.account.FragmentListFactory;
import de.rendavia.ui.di.orderprotection.OrderProtectionItemFragmentModule;
import de.rendavia.ui.orderprotection.OrderProtectionItemFragment;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;

@Module(includes = OrderProtectionItemFragmentModule.class)
public abstract class MobileShopSettingsItemsListModule {

    // Provides the fragments of the settings items. The module of each fragment added here is included above.
    @Named("settings")
    @Provides
    static FragmentListFactory settingsItems() {
        // Each call of the factory builds a new list with new fragment instances, so two screens
        // never share a fragment object.
        return () -> {
            List<Fragment> fragments = new ArrayList<>();

            fragments.add(new OrderProtectionItemFragment());

            return fragments;
        };
    }
}
