/*
 * Serves the FragmentListFactory from MobileShopSettingsItemsListModule.settingsItems to Dagger.
 * get, provideInstance and proxySettingsItems form one chain that calls the static module method
 * anew on every get, because this class caches nothing.
 */
package de.rendavia.ui.di.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.account.FragmentListFactory;

public final class MobileShopSettingsItemsListModule_SettingsItemsFactory implements Factory<FragmentListFactory> {
  private static final MobileShopSettingsItemsListModule_SettingsItemsFactory INSTANCE = new MobileShopSettingsItemsListModule_SettingsItemsFactory();

  @Override
  public FragmentListFactory get() {
    return provideInstance();
  }

  public static FragmentListFactory provideInstance() {
    return proxySettingsItems();
  }

  public static MobileShopSettingsItemsListModule_SettingsItemsFactory create() {
    return INSTANCE;
  }

  public static FragmentListFactory proxySettingsItems() {
    // A null from the module method becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(MobileShopSettingsItemsListModule.settingsItems(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
