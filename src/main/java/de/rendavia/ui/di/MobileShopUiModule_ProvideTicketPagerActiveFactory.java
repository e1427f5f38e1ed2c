/*
 * Dagger factory for the ticket-pager flag. get() and provideInstance() both end in the module's
 * static method, and create() returns one shared instance because the factory keeps no state.
 */
package de.rendavia.ui.di;

import dagger.internal.Factory;

public final class MobileShopUiModule_ProvideTicketPagerActiveFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provideInstance();
  }

  public static Boolean provideInstance() {
    return proxyProvideTicketPagerActive();
  }

  public static MobileShopUiModule_ProvideTicketPagerActiveFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The value is a primitive boolean, so unlike other providers there is no null check before it
   * is boxed.
   */
  public static boolean proxyProvideTicketPagerActive() {
    return MobileShopUiModule.provideTicketPagerActive();
  }

  /**
   * The holder class delays building the shared factory until create() is first called.
   */
  private static final class InstanceHolder {
    private static final MobileShopUiModule_ProvideTicketPagerActiveFactory INSTANCE = new MobileShopUiModule_ProvideTicketPagerActiveFactory();
  }
}
