/*
 * Dagger factory for the settings ActionProvider. get passes through provideInstance and
 * proxyProvideSettingsAction to SettingsActionModule.provideSettingsAction, which builds a new
 * provider object each time it runs, because this class keeps no result.
 */
package de.rendavia.ui.di.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class SettingsActionModule_ProvideSettingsActionFactory implements Factory<ActionProvider> {
  /**
   * The factory holds no state, so create gives every caller this one shared instance.
   */
  private static final SettingsActionModule_ProvideSettingsActionFactory INSTANCE = new SettingsActionModule_ProvideSettingsActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideSettingsAction();
  }

  public static SettingsActionModule_ProvideSettingsActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideSettingsAction() {
    // A null from the module method becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(SettingsActionModule.provideSettingsAction(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
