/*
 * Dagger factory for DashboardActionModule.action(). get, provideInstance and proxyAction all end
 * in one call to the static provider method, and create always returns the same shared, stateless
 * instance.
 */
package de.rendavia.ui.di.dashboard;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class DashboardActionModule_ActionFactory implements Factory<ActionProvider> {
  private static final DashboardActionModule_ActionFactory INSTANCE = new DashboardActionModule_ActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyAction();
  }

  public static DashboardActionModule_ActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyAction() {
    return Preconditions.checkNotNull(
        DashboardActionModule.action(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
