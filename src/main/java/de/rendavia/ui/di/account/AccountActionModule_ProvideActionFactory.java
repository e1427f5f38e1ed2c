/*
 * Supplies the account ActionProvider to Dagger. create() returns one stateless shared factory,
 * and each get() calls the module method again, so this class caches nothing and any reuse under
 * @Reusable is left to the component.
 */
package de.rendavia.ui.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class AccountActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static AccountActionModule_ProvideActionFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    // If provideAction returns null, checkNotNull throws NullPointerException with this message
    // instead of passing null into the set.
    return Preconditions.checkNotNull(AccountActionModule.provideAction(), "Cannot return null from a non-@Nullable @Provides method");
  }

  private static final class InstanceHolder {
    private static final AccountActionModule_ProvideActionFactory INSTANCE = new AccountActionModule_ProvideActionFactory();
  }
}
