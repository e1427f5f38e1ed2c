/*
 * Supplies the station-search ActionProvider through one shared factory object. create() always
 * returns that same object, while every get() calls StationSearchActionModule.provideAction again
 * and so returns a new provider.
 */
package de.rendavia.ui.di.stationsearch;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class StationSearchActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  private static final StationSearchActionModule_ProvideActionFactory INSTANCE = new StationSearchActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static StationSearchActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    // A null result fails immediately with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(StationSearchActionModule.provideAction(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
