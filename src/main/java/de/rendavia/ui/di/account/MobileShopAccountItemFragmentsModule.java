/*
 * Lists the seven account item fragment types as a Dagger module. Each type has its own
 * subcomponent module in this package, which registers the injector for that fragment.
 */
package de.rendavia.ui.di.account;

import dagger.Module;

import de.rendavia.ui.account.item.CustomerInfoItemFragment;
import de.rendavia.ui.account.item.LoginItemFragment;
import de.rendavia.ui.account.item.LogoutItemFragment;
import de.rendavia.ui.account.item.PaymentItemFragment;
import de.rendavia.ui.account.item.RegisterItemFragment;
import de.rendavia.ui.account.item.SimpleActionItemFragment;
import de.rendavia.ui.account.item.VersionInfoItemFragment;

@Module
public interface MobileShopAccountItemFragmentsModule {

    LoginItemFragment loginFragment();

    LogoutItemFragment logoutFragment();

    RegisterItemFragment registerFragment();

    SimpleActionItemFragment simpleAction();

    CustomerInfoItemFragment customerInfoFragment();

    PaymentItemFragment paymentFragment();

    VersionInfoItemFragment versionFragment();

}
