/*
 * Supplies the named "account" FragmentListFactory, which builds the ordered list of item
 * fragments for the account screen. It includes the item injection modules and VersionInfoModule.
 * Most entries are added unconditionally; others depend on whether the ActionRegistry knows an
 * action key, or on the platform version. Because the registry is fetched only when the list is
 * built, a later call can yield a different list if the registered actions have changed.
 */
package de.rendavia.ui.di.account;

import android.os.Build;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;

import de.rendavia.ems.ui.R;
import de.rendavia.ui.account.FragmentListFactory;
import de.rendavia.ui.account.item.CustomerInfoItemFragment;
import de.rendavia.ui.account.item.LoginItemFragment;
import de.rendavia.ui.account.item.LogoutItemFragment;
import de.rendavia.ui.account.item.PaymentItemFragment;
import de.rendavia.ui.account.item.RegisterItemFragment;
import de.rendavia.ui.account.item.SimpleActionItemFragment;
import de.rendavia.ui.account.item.VersionInfoItemFragment;
import de.rendavia.ui.orderprotection.OrderProtectionMode;
import de.rendavia.ui.share.action.ActionRegistry;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Named;
import javax.inject.Provider;

@Module(includes = {
        MobileShopAccountItemFragmentsModule.class,
        VersionInfoModule.class
})
public abstract class MobileShopAccountItemsListModule {

    // Takes a Provider rather than the registry itself, so no ActionRegistry is obtained until the
    // returned factory actually runs.
    @Provides
    @Named("account")
    static FragmentListFactory fragmentsFactory(
            Provider<ActionRegistry> actionRegistryProvider
    ) {
        // Every call builds a new list of new fragment instances, and list order is display order.
        // Example with no optional action registered: CustomerInfo, customer_data, Payment,
        // Logout, Login, VersionInfo (six items). With address_data, change_credentials and
        // register all present and the settings entry skipped, it gives nine items.
        return () -> {
            List<Fragment> fragments = new ArrayList<>();
            fragments.add(new CustomerInfoItemFragment());
            fragments.add(SimpleActionItemFragment.newInstance(
                    R.drawable.ems_eos_account_ic_customerdata_colored,
                    R.string.ems_eos_account_btn_customerdata,
                    "customer_data",
                    true));
            // Each optional entry calls actionRegistryProvider.get() again, so the registry is
            // asked fresh for every check.
            if (actionRegistryProvider.get().hasAction("address_data")) {
                fragments.add(SimpleActionItemFragment.newInstance(
                        R.drawable.ems_eos_ic_add_location_colored,
                        R.string.ems_eos_account_btn_address_data,
                        "address_data",
                        true));
            }
            fragments.add(new PaymentItemFragment());
            if (actionRegistryProvider.get().hasAction("change_credentials")) {
                fragments.add(SimpleActionItemFragment.newInstance(
                        R.drawable.ems_eos_account_ic_credentials_colored,
                        R.string.ems_eos_account_btn_credentials,
                        "change_credentials",
                        true));
            }
            // The settings entry needs API level 21 or higher and also requires that the mode
            // looked up by the name "ALWAYS" equal IF_REQUESTED. valueOf throws
            // IllegalArgumentException if that name is missing from the enum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    OrderProtectionMode.valueOf("ALWAYS") == OrderProtectionMode.IF_REQUESTED) {
                fragments.add(SimpleActionItemFragment.newInstance(
                        R.drawable.ems_eos_ic_settings_colored,
                        R.string.ems_eos_account_btn_settings,
                        "settings",
                        true));
            }
            // Both logout and login items are always added here, and the list does not depend on
            // the current login state.
            fragments.add(new LogoutItemFragment());
            fragments.add(new LoginItemFragment());
            if (actionRegistryProvider.get().hasAction("register")) {
                fragments.add(new RegisterItemFragment());
            }
            // The version item is always added last.
            fragments.add(new VersionInfoItemFragment());
            return fragments;
        };
    }
}
